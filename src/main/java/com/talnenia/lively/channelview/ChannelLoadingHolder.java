/*
 * View holder whose whole item view is the loading indicator, shown or removed by switching its
 * visibility.
 */
package com.talnenia.lively.channelview;

import android.view.View;

import com.talnenia.lively.base.holder.BaseViewHolder;

public class ChannelLoadingHolder extends BaseViewHolder {

    public ChannelLoadingHolder(View itemView) {
        super(itemView);
    }

    public void showLoading() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // GONE takes the row out of layout, so no blank gap is left where the indicator was.
        itemView.setVisibility(View.GONE);
    }
}
