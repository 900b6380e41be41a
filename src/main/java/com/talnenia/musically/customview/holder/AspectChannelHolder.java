/*
 * Sizes each channel list item to a fifth of the screen width, with a height 1.25 times that
 * width, and turns off preview for these items; ChannelUnreadViewHolder supplies the rest of the
 * channel and unread handling.
 */
package com.talnenia.musically.customview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnenia.lively.channelclick.ChannelClickListener;
import com.talnenia.lively.channel.holder.ChannelUnreadViewHolder;
import com.talnenia.lively.channel.view.ChannelView;
import com.talnenia.lively.common.util.DeviceDimens;

public class AspectChannelHolder extends ChannelUnreadViewHolder {

    public AspectChannelHolder(View itemView, ChannelView channelView,
                    ChannelClickListener channelClickListener) {
        super(itemView, channelView, channelClickListener);
    }

    @Override
    public void adjustCoverSize() {
        // The item's existing RecyclerView layout params are changed in place. On a 1080-pixel
        // screen the item becomes 216 wide and 270 tall.
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        itemLayoutParams.width = DeviceDimens.getScreenWidth() / 5;
        itemLayoutParams.height = (int) (1.25f * itemLayoutParams.width);
    }

    @Override
    protected boolean isPreviewEnabled() {
        return false;
    }
}
