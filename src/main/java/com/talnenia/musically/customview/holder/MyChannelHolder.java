/*
 * Shows the current user's own channel entry with a fixed title, no unread icon, and the user's
 * icon as cover when a user is signed in. A click opens an empty-channel dialog when the channel
 * has no last item; otherwise the base click handling runs. Sizing comes from AspectChannelHolder.
 */
package com.talnenia.musically.customview.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnenia.lively.channelclick.ChannelClickListener;
import com.talnenia.lively.channel.view.ChannelView;
import com.talnenia.lively.common.util.ImageLoader2;
import com.talnenia.musically.R;
import com.talnenia.musically.fragment.EmptyChannelDialog;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.utils.UserDtoUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * My channel holder.
 */
public class MyChannelHolder extends AspectChannelHolder {

    public MyChannelHolder(View itemView, ChannelView channelView,
                    ChannelClickListener channelClickListener) {
        super(itemView, channelView, channelClickListener);
    }

    @Override
    public void refreshTitle() {
        PercentRelativeLayout.LayoutParams layoutParams =
                        (PercentRelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The title's text size is set as the fraction 0.03 through its percent layout info before
        // the fixed title string is applied.
        layoutParams.getPercentLayoutInfo().textSizePercent.percent = 0.03f;
        titleView.setText(R.string.live_my_channel);
    }

    @Override
    public void initLoadingAnimation() {
        // No loading animation is started; this only hides the unread icon.
        unreadIcon.setVisibility(View.GONE);
    }

    @Override
    protected void showDefaultCover() {
        User mine = ServiceLocator.getMusicalService().getCurrentUser();
        // When getCurrentUser returns null, the base default cover is used instead.
        if (mine != null) {
            ImageLoader2.load(UserDtoUtils.getUserIconUrl(mine), coverView);
        } else {
            super.showDefaultCover();
        }
    }

    @Override
    public void onClick(View v) {
        if (null != channel) {
            if (null == channel.getLast()) {
                Context context = itemView.getContext();
                // The dialog is shown only when the item's context is a FragmentActivity, because
                // it needs a support FragmentManager.
                if (context instanceof FragmentActivity) {
                    try {
                        EmptyChannelDialog emptyChannelDialog = new EmptyChannelDialog();
                        // Showing a dialog after the activity state was saved makes
                        // FragmentManager throw IllegalStateException. The catch drops it, so that
                        // click simply has no effect.
                        emptyChannelDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                                        "");
                    } catch (IllegalStateException e) {
                        // ignore this error
                    }
                }
            } else {
                // The channel's type is set to 0 before the base click handler runs, so that
                // handler sees type 0.
                channel.setType(0);
                super.onClick(v);
            }
        }
    }
}
