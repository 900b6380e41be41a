/*
 * A clickable row that shows a channel notification's author handle, round avatar and featured
 * marker, and asks the lively service to download the notification's URL. bindNotification stores
 * the notification that both click paths read later. Tapping the avatar area opens the author's
 * profile, and tapping elsewhere on the row checks the referenced channel. Clicks therefore need a
 * non-null notification to have been bound first.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.ServiceRegistry;

public class NotificationChannel extends RelativeLayout implements View.OnClickListener {
    private Notification notification;
    @BindView(R.id.layout_user_avatar)
    ViewGroup mLayoutAvatar;
    @BindView(R.id.message_user_icon)
    SimpleDraweeView mSdvMessageUserAvatar;
    @BindView(R.id.user_featured)
    ImageView mIvUserFeatured;
    @BindView(R.id.msg_from_text_view)
    AvenirTextView mTvChannelAuthor;

    public NotificationChannel(Context context) {
        super(context);
        initView(context);
    }

    public NotificationChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_message_channel, this);

        ButterKnife.bind(this);

        // One listener serves both the row and the avatar group; onClick tells them apart by the
        // view it receives.
        setOnClickListener(this);
        mLayoutAvatar.setOnClickListener(this);
    }

    public void bindNotification(Notification notification) {
        // A null notification hides the row and keeps the previously bound one. A non-null
        // notification makes the row VISIBLE again.
        if (notification == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.notification = notification;
            mTvChannelAuthor.setText(notification.getNotifyByHandle());
            FrescoImageHelper.loadCircleImageSized(notification.getNotifyByImage(), mSdvMessageUserAvatar,
                    mSdvMessageUserAvatar.getLayoutParams());

            setUserFeaturedEnable(this.notification.isNotifyByFeatured());

            // Every bind queues getUrl() with the lively service, so rebinding the same notification
            // queues it again.
            downloadFile(notification.getUrl());
        }
    }

    /**
     * The argument here is the notification URL handed over by bindNotification, passed on
     * unchanged.
     */
    public void downloadFile(String fileName) {
        ServiceRegistry.getLivelyService().addToDownload(fileName);
    }

    /**
     * GONE rather than INVISIBLE, so a non-featured author frees the marker's space.
     */
    public void setUserFeaturedEnable(boolean enable) {
        mIvUserFeatured.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Only a click delivered to the avatar group itself matches this reference check; every
        // other click, including one on the row, takes the channel branch.
        if (v == mLayoutAvatar) {
            AppNavigator.openProfile(getContext(), notification.getNotifyBy());
        } else {
            ServiceRegistry.getLivelyService().checkChannel(getContext(),
                    notification.getRefId());
        }
    }
}
