/*
 * Share-icon row inflated from a layout in every constructor. It exposes one bound "more" view,
 * which updateMoreVisibility hides or shows from a Musical's isShow flag.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;

public class FeedsShareIcon extends LinearLayout {

    @BindView(R.id.layout_more)
    View mBtnMore;

    public FeedsShareIcon(Context context) {
        super(context);
        initView();
    }

    public FeedsShareIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsShareIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_feeds_share_icon, this);
        ButterKnife.bind(this);
    }

    public void updateMoreVisibility(Musical musical) {
        // isShow true hides the more view with GONE, freeing its space; false shows it. A null
        // musical fails on this call.
        if (musical.isShow()) {
            mBtnMore.setVisibility(View.GONE);
        } else {
            mBtnMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the bound view so callers can attach their own click handling.
     */
    public View getMoreBtn() {
        return mBtnMore;
    }
}
