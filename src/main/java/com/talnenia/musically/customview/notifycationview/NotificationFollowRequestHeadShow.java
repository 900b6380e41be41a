/*
 * Header row that shows an avatar and the count of pending follow requests. It hides itself when
 * the count is zero or less, and a tap opens the screen given by
 * AppNavigator.openNotificationRequired.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.SearchFilterBean;

public class NotificationFollowRequestHeadShow extends RelativeLayout {
    @BindView(R.id.message_user_icon)
    SimpleDraweeView mMessageUserIcon;
    @BindView(R.id.tv_request_num)
    FontableTextView mUnreadMessageNumView;


    public NotificationFollowRequestHeadShow(Context context) {
        super(context);
        initView();
    }

    public NotificationFollowRequestHeadShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, then binds the two fields. Binding must come after
     * inflation so the ids can be found.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_notification_headview_follow_request, this);
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openNotificationRequired(getContext());
            }
        });
    }


    /**
     * The count comes from getIndex() and the avatar URL from getTitle().
     */
    public void bindNotification(SearchFilterBean searchFilterBean) {
        updateRequestCount(searchFilterBean.getIndex(), searchFilterBean.getTitle());
    }

    public void updateRequestCount(int num, String avatarUrl) {
        // A zero or negative count hides the whole row and skips loading the image.
        if (num <= 0){
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        FrescoImageHelper.loadCircleImageSized(avatarUrl, mMessageUserIcon, mMessageUserIcon.getLayoutParams());
        // num is positive at this point, so this always makes the count visible.
        mUnreadMessageNumView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        mUnreadMessageNumView.setText(String.valueOf(num));
    }

}
