/*
 * Base for list item views that build their content during construction: each constructor inflates
 * the subclass's layout, if it has one, then calls initViews. A caller later pushes content
 * through bindItem or bindData. Subclasses override these empty hooks.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.ItemData;

public abstract class BaseItemView extends PercentRelativeLayout {

    public BaseItemView(Context context) {
        super(context);
        // Runs from the constructor, so subclass field initializers have not run yet when
        // getLayoutId, onLayoutInflated and initViews execute.
        inflateLayout();
        initViews();
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    public abstract int getLayoutId();

    // A layout id of 0 means the subclass builds its views without inflating a layout.
    private void inflateLayout() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutId, this);
            onLayoutInflated();
        }
    }

    public void onLayoutInflated() {

    }

    public void initViews() {

    }

    public void bindItem(ItemData item) {

    }

    public void bindData(Object data) {
    }
}
