package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Base of the chat list rows: inflates getLayoutId() into itself, then calls initViews(). The bind
 * hooks do nothing here; rows override those they use.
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

    // A layout id of 0 means the subclass builds its views without inflating a layout.
    private void inflateLayout() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutId, this);
        }
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    public void bindItem(MessageItem item) {
    }

    public void bindData(MessageItem item) {
    }

    public void bindMessage(MessageItem item) {
    }

    public void bindExtra(Object extra) {
    }

    public void setExtra(Object extra) {
    }

    public void setShowTime(Object showTime) {
    }

    public void setNewMessagesBelow(boolean below) {
    }
}
