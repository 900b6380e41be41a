/*
 * Shows a system notification with a MusSystemMessageView that has an action button.
 * createSystemView registers this row as the button's listener. bindNotification passes the
 * notification, content, icon, featured flag and sender name to that view. A button tap records a
 * MESSAGE_CREATE_CONTEST click and opens the notification.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Notification;

import app.media.NotificationUtils;

public class NotificationSystem extends MusNotificationMessageBase implements MusSystemMessageView.HandButtonListener {

    public NotificationSystem(Context context) {
        super(context);
    }

    public NotificationSystem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createSystemView(context, attrs);
    }

    protected MusSystemMessageView createSystemView(Context context, AttributeSet attrs) {
        MusSystemMessageView musSystemMessageView = new MusSystemMessageView(context, attrs);
        // Without this registration, taps on the view's button never reach onFollowClick.
        musSystemMessageView.setOnHandButtonClickListener(this);
        return musSystemMessageView;
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            // The content, icon, featured flag and sender name passed below are inherited fields,
            // read after the base binding.
            super.bindNotification(notification);
            ((MusSystemMessageView) messageView).bindNotification(notification);
            ((MusSystemMessageView) messageView).setContent(messageContent);
            ((MusSystemMessageView) messageView).loadUserIcon(notifyByIcon, userFeatured);
            ((MusSystemMessageView) messageView).setMessageFrom(notifyByUserName);
        }
    }

    /**
     * Called by the message view's button. The context must be a BaseFragmentActivity for the
     * event cast to succeed.
     */
    @Override
    public void onFollowClick() {
        ((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK", (Object) "MESSAGE_CREATE_CONTEST").send();
        NotificationUtils.openNotification(getContext(), notification);
    }
}
