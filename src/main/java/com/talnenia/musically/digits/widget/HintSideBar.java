/*
 * Wraps a SideBar with a letter hint. The inflated layout supplies both views, and this class
 * registers itself as the bar's listener. It shows the touched letter in the hint while the letter
 * is held and hides the hint on release. Each event is then passed on to the listener set through
 * setOnChooseLetterChangedListener, if one has been set.
 */
package com.talnenia.musically.digits.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnenia.musically.digits.R;

public class HintSideBar extends RelativeLayout implements SideBar.OnTouchingLetterChangedListener {
    private TextView hintView;
    private SideBar.OnTouchingLetterChangedListener listener;

    public HintSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout as parent, so initViews can find both child views right away.
        LayoutInflater.from(context).inflate(R.layout.view_hint_side_bar, this);
        initViews();
    }

    private void initViews() {
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        hintView = (TextView) findViewById(R.id.tv_hint);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onLetterChanged(String letter) {
        hintView.setText(letter);
        hintView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLetterChanged(letter);
        }
    }

    @Override
    public void onLetterReleased() {
        hintView.setVisibility(GONE);
        if (listener != null) {
            listener.onLetterReleased();
        }
    }

    public void setOnChooseLetterChangedListener(SideBar.OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
