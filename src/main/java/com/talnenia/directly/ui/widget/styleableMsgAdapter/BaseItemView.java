/*
 * Base for message-list item views. Every constructor inflates the subclass layout into this view,
 * calls onLayoutInflated if inflation happened, and then always calls initViews. Subclasses bind
 * their child views in these hooks and fill them later in bindData. The hooks run inside this
 * constructor, so subclass fields with explicit initializers are assigned only after the hooks
 * return and would overwrite values set there.
 */
package com.talnenia.directly.ui.widget.styleableMsgAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.DataItem;

/**
 * 消息列表抽象项目基类
 */

public abstract class BaseItemView extends PercentRelativeLayout {

    public BaseItemView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        initViews();
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    /**
     * onLayoutInflated fires only for a nonzero id, whereas initViews runs even when nothing was
     * inflated.
     */
    private void inflateLayout() {
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(layoutResId, this);
            onLayoutInflated();
        }
    }

    /**
     * get layout res id
     *
     * @return the layout resource id, or 0 to inflate nothing
     */
    protected abstract int getLayoutResId();

    public void onLayoutInflated() {
    }

    /**
     * init BaseView in this method
     */
    protected void initViews() {
    }

    /**
     * The default does nothing; subclasses override it to fill their views from a DataItem.
     */
    public void bindData(DataItem dataItem) {
    }
}
