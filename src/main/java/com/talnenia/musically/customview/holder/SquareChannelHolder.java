/*
 * Sizes a placeholder channel item to a fifth of the screen width and 1.2 times that in height,
 * for example 216 by 259 on a 1080-pixel screen after truncation.
 */
package com.talnenia.musically.customview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnenia.lively.channel.holder.ChannelPlaceholderViewHolder;
import com.talnenia.lively.common.util.DeviceDimens;

public class SquareChannelHolder extends ChannelPlaceholderViewHolder {

    public SquareChannelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void adjustCoverSize() {
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        itemLayoutParams.width = DeviceDimens.getScreenWidth() / 5;
        itemLayoutParams.height = (int) (1.2f * itemLayoutParams.width);
    }
}
