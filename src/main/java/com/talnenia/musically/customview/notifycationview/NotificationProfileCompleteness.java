/*
 * Shows a reminder to complete the profile or to find friends, using a MusProfileMessageView in
 * the base row. bindNotification fills the avatar and text. A tap records a CLICK_MESSAGE event,
 * then routes by sub notify type: icon, description and full-name reminders open profile editing;
 * the contact reminder asks for the contacts permission, then opens phone contacts or starts
 * contact verification; the Facebook reminder opens Facebook friends or posts a bus event; the
 * Weibo reminder opens Weibo friends. A sub type that cannot be found is only logged.
 */
package com.talnenia.musically.customview.notifycationview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.enums.MusSubNotifyType;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.User;

import app.media.BusMessages;
import app.media.ContactVerifier;
import app.media.DaoFactory;
import app.media.FacebookHelper;
import app.media.EventBus;
import app.media.AppNavigator;
import app.media.NotificationUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import app.media.StringUtils2;

public class NotificationProfileCompleteness extends MusNotificationMessageBase {

    public NotificationProfileCompleteness(Context context) {
        super(context);
    }

    public NotificationProfileCompleteness(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createProfileView(context, attrs);
    }

    /**
     * Factory that subclasses can override to supply another MusProfileMessageView.
     */
    protected MusProfileMessageView createProfileView(Context context, AttributeSet attrs) {
        return new MusProfileMessageView(context, attrs);
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            // The base binding runs before the avatar and the text are set from the getters this
            // class inherits.
            super.bindNotification(notification);
            ((MusProfileMessageView) messageView).loadAvatar(getNotifyByIcon(), resolveMessageType(notification));
            ((MusProfileMessageView) messageView).setText(getMessageCharSequence());
        }
    }

    /**
     * Maps the raw sub type through NotificationUtils. A failed lookup, or any type other than
     * REMIND_ICON, REMIND_DESC and REMIND_FULL_NAME, yields false.
     */
    private boolean resolveMessageType(Notification notification) {
        MusSubNotifyType subNotifyType = NotificationUtils.findSubNotifyType(notification
                .getSubNotifyType());
        if (subNotifyType != null) {
            switch (subNotifyType) {
                case REMIND_ICON:
                case REMIND_DESC:
                case REMIND_FULL_NAME:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The event is sent before routing, so even a tap with an unknown sub type is recorded.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_MESSAGE")
                .putData("message_type", Integer.valueOf(messageType)).putData("message_id", notification.getNotifyId())
                .putData("category_type", notification.getNotifyType()).send();

        MusSubNotifyType subNotifyType = NotificationUtils.findSubNotifyType(notification
                .getSubNotifyType());
        if (subNotifyType != null) {
            switch (subNotifyType) {
                case REMIND_ICON:
                case REMIND_DESC:
                case REMIND_FULL_NAME:
                    AppNavigator.openProfileEdit(getContext(), "");
                    break;
                case REMIND_CONTACT:
                    onFollowClick();
                    break;
                case REMIND_FACEBOOK:
                    openFacebookBinding();
                    break;
                case REMIND_WEIBO:
                    AppNavigator.openWeiboFriends(getContext());
                    break;
            }
        }
    }

    private void onFollowClick() {
        // A rationale request proceeds straight to the permission prompt, and denial does
        // nothing.
        Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse r) {
                        showContactsBinding();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse r) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest info, PermissionToken c) {
                        c.continuePermissionRequest();
                    }
                }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Runs only after READ_CONTACTS is granted. A current user with a phone number goes straight
     * to phone contacts. Otherwise verification starts, but only when the context is a
     * BaseFragmentActivity; for any other context nothing happens.
     */
    private void showContactsBinding() {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null && !StringUtils2.isEmpty(user.getPhone())) {
            AppNavigator.openPhoneContacts(getContext());
        } else {
            if (getContext() instanceof BaseFragmentActivity) {
                new ContactVerifier((BaseFragmentActivity) getContext(), viewListener, false)
                        .uploadContacts();
            }
        }
    }

    /**
     * When the user is not logged in, no screen opens here, and the ChatMessageEvent goes to
     * whichever bus subscriber handles it.
     */
    private void openFacebookBinding() {
        if (FacebookHelper.isLoggedIn()) {
            AppNavigator.openFacebookFriends(getContext());
        } else {
            EventBus.getInstance().post(new BusMessages.ChatMessageEvent());
        }
    }

    /**
     * Field initialisers run during construction, so this callback exists before any tap can reach
     * showContactsBinding. Both branches switch to the UI thread through the context cast to
     * Activity before opening contacts.
     */
    private ContactVerifier.VerifyCallback viewListener = new ContactVerifier
            .VerifyCallback() {
        @Override
        public void onSuccess() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.openPhoneContacts(getContext());
                }
            });
        }

        @Override
        public void onFailure(boolean isHaveAccesToContacts) {
            // Failure still opens contacts when access to contacts is reported. Without access it
            // does nothing.
            if (!isHaveAccesToContacts) return;
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.openPhoneContacts(getContext());
                }
            });
        }
    };
}
