package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import app.media.FrescoImageHelper;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.ActivityLauncher;

/**
 * Header showing the unread request count and the latest sender's avatar. A tap anywhere opens the
 * requests screen for a result.
 */
public class Notification_HeadView extends RelativeLayout {
    @BindView(R.id.message_user_icon)
    UserCycleImgView mMessageUserIcon;
    @BindView(R.id.unread_message_num)
    AvenirTextView mUnreadMessageNumView;

    public Notification_HeadView(Context context) {
        super(context);
        init();
    }

    public Notification_HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_notification_headview_message, this);
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openNotificationRequiredForResult(getContext());
            }
        });

    }

    /**
     * A count of zero or below hides the whole header. A positive count shows it again.
     */
    public void updateUnread(int unreadMessage, String latestReceiveUserProfile) {
        if (unreadMessage <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            FrescoImageHelper.loadCircleImageKeepHierarchy(latestReceiveUserProfile, mMessageUserIcon.getSimpleDraweeView());
            // Inside this branch the count is always positive, so the number view is always shown.
            mUnreadMessageNumView.setVisibility(unreadMessage > 0 ? View.VISIBLE : View.GONE);
            mUnreadMessageNumView.setText(String.valueOf(unreadMessage));
        }
    }
}
