package com.talnenia.lively.uikit.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;

/**
 * The row at the end of a paged list that spins while the next page loads.
 */
public class BaseItemLoadingView extends BaseItemView {

    public BaseItemLoadingView(Context context) {
        super(context);
    }

    public BaseItemLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        super.initViews();
        ProgressBar progressBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, params);
    }
}
