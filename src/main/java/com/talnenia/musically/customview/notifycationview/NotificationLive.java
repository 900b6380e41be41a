/*
 * Shows a notification that a user is streaming live. bindNotification fills the handle, an
 * optional description, the avatar, the featured badge and a tip line, and keeps the notification
 * for clicks. A tap on the avatar opens the notifier's profile. A tap anywhere else on the row
 * records a live click and joins the stream given by the notification's ref id. Both branches read
 * the stored notification, so the row must have been bound with a non-null one first.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;

import app.media.ServiceRegistry;
import app.media.FrescoImageHelper;
import app.media.LiveClickTracker;
import app.media.AppNavigator;
import app.media.StringUtils2;

/**
 * 直播消息
 */

public class NotificationLive extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.message_user_icon)
    SimpleDraweeView mSdvMessageUserAvatar;
    @BindView(R.id.user_featured)
    ImageView mIvUserFeatured;
    @BindView(R.id.live_anchor_name)
    TextView mTvLiveAnchorName;
    @BindView(R.id.message_live_desc)
    TextView mTvLiveDesc;
    @BindView(R.id.tv_live_streaming)
    TextView mTvLiveTip;

    /**
     * Last non-null notification bound. Both click branches read it.
     */
    private Notification notification;

    public NotificationLive(Context context) {
        super(context);
        init(context);
    }

    public NotificationLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_message_live, this);
        ButterKnife.bind(this);
        // The row listens to its own taps, so every tap outside the avatar takes the join-live
        // branch.
        setOnClickListener(this);
        mSdvMessageUserAvatar.setOnClickListener(this);
    }

    public void bindNotification(Notification notification) {
        // A null notification hides the row and keeps the earlier notification. A non-null
        // notification makes the row visible again.
        if(notification == null){
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        this.notification = notification;
        mTvLiveAnchorName.setText(notification.getNotifyByHandle());
        // An empty message hides the description line instead of leaving it blank. A later bind
        // with text shows it again.
        if(StringUtils2.isEmpty(notification.getMessage())){
            mTvLiveDesc.setVisibility(GONE);
        } else {
            mTvLiveDesc.setText(notification.getMessage());
            mTvLiveDesc.setVisibility(VISIBLE);
        }
        FrescoImageHelper.loadImageSized(notification.getNotifyByImage(), mSdvMessageUserAvatar, mSdvMessageUserAvatar.getLayoutParams());
        setUserFeaturedEnable(this.notification.isNotifyByFeatured());

        // A RELAY stream with a non-empty ref bid gets the tip with that bid filled in. A RELAY
        // stream with an empty bid, or any other live type, gets the plain live tip.
        if ("RELAY".equals(notification.getLiveType()) && !TextUtils.isEmpty(notification.getRefBid())) {
            mTvLiveTip.setText(getContext().getString(R.string.live_on_lively_tv, notification.getRefBid()));
        } else {
            mTvLiveTip.setText(getContext().getString(R.string.live_message_desc));
        }
    }

    public void setUserFeaturedEnable(boolean enable) {
        mIvUserFeatured.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, so only the avatar view itself goes to the profile.
        if (v == mSdvMessageUserAvatar) {
            AppNavigator.openProfile(getContext(), notification.getNotifyBy());
        } else {
            LiveClickTracker.reportLiveClick();
            ServiceRegistry.getLivelyService().joinLive(getContext(), notification.getRefId());
        }
    }
}
