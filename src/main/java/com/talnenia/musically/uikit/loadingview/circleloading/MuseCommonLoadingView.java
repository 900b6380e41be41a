package com.talnenia.musically.uikit.loadingview.circleloading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

/**
 * The app's loading overlay (a LoadingView, as the screens that share a layout with it bind it) with its spinner
 * and an optional percent text. The view starts hidden; show() and its aliases make it visible, hide() and its
 * aliases hide it again and clear the percent.
 */
public class MuseCommonLoadingView extends LoadingView {

    private static final int BLACK_BG_COLOR = 0x99000000;

    private boolean needBlackBg;

    public MuseCommonLoadingView(Context context) {
        super(context);
        init();
    }

    public MuseCommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MuseCommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setProgressType(0);
        setVisibility(GONE);
    }

    public void hide() {
        reset();
    }

    public void dismiss() {
        hide();
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        hide();
    }

    public void dismissLoading() {
        hide();
    }

    public void startLoading() {
        show();
    }

    public void stopLoading() {
        hide();
    }

    /**
     * With the black background the whole view is dimmed behind the spinner; without it the view
     * is transparent.
     */
    public void setNeedBlackBg(boolean needBlackBg) {
        this.needBlackBg = needBlackBg;
        setBackgroundColor(needBlackBg ? BLACK_BG_COLOR : Color.TRANSPARENT);
    }

    public boolean isNeedBlackBg() {
        return needBlackBg;
    }

    /**
     * Colours the spinner and the percent text.
     */
    public void setColor(int color) {
        ((ProgressBar) findViewById(R.id.progress)).setIndeterminateTintList(ColorStateList.valueOf(color));
        ((TextView) findViewById(R.id.tx_progressvaule)).setTextColor(color);
    }

    /**
     * Shows the percent with the spinner, e.g. 33 as "33%".
     */
    public void setProgress(int percent) {
        setProgressValue(percent + "%");
    }
}
