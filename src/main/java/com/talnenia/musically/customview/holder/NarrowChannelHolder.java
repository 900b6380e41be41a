/*
 * Sizes a channel list item as a thin sliver, one percent of the screen width wide and 1.2 times
 * that tall, when its views are initialized.
 */
package com.talnenia.musically.customview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnenia.lively.base.holder.BaseViewHolder;
import com.talnenia.lively.common.util.DeviceDimens;

/**
 * narrow channel holder
 *
 */
public class NarrowChannelHolder extends BaseViewHolder {

    public NarrowChannelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The cast truncates, so a 1080-pixel screen gives a width of 10 and a height of 12.
        itemLayoutParams.width = (int) (0.01f * DeviceDimens.getScreenWidth());
        itemLayoutParams.height = (int) (1.2f * itemLayoutParams.width);
    }
}
