/*
 * Shows a text notification with the sender's avatar and a content line in which a name is styled.
 * bindNotification picks the content and the name to style by message type and sets the content
 * color. It then applies a medium typeface and the notification_black color to the first place the
 * name appears. A null notification only hides the row.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;

import app.media.AppGlobals;
import app.media.CustomTypefaceSpan;
import app.media.NotificationUtils;
import app.media.StringUtils3;
import app.media.TypefaceCache;

public class NotificationText extends MusNotificationMessageBase {
    public NotificationText(Context context) {
        super(context);
    }

    public NotificationText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createTextView(context, attrs);
    }

    /**
     * Subclasses can override this to supply another MusTextMessageView.
     */
    protected MusTextMessageView createTextView(Context context, AttributeSet attrs) {
        return new MusTextMessageView(context, attrs);
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            super.bindNotification(notification);
            ((MusTextMessageView) messageView).loadUserIcon(getNotifyByIcon(), userFeatured);
            String mNotifyByUserName;
            String messageContent;
            // For "may know" messages, the content is a string resource filled with the
            // message. The message is also the name to style.
            if (NotificationUtils.isMusersMayKnow(messageType)) {
                messageContent = resolveMessageType(notification);
            } else {
                messageContent = getMessageContent();
            }
            if (NotificationUtils.isMusersMayKnow(messageType)) {
                mNotifyByUserName = notification.getMessage();
            } else {
                mNotifyByUserName = getNotifyByUserName();
            }
            // A follow-accepted message overrides both earlier choices: the nickname is styled and
            // placed before the content, which uses the lighter 888888 color, while every other
            // type uses 363636. Example: nickname Kim and content "started following you" give
            // "Kim started following you", with Kim styled.
            if (NotificationUtils.isUserFollowAccepted(messageType)) {
                mNotifyByUserName = notification.getNotifyByNickName();
                messageContent = mNotifyByUserName + " " + getMessageContent();
                ((MusTextMessageView) messageView).setContentTextColor(R.color.common_color_888888);
            } else {
                ((MusTextMessageView) messageView).setContentTextColor(R.color.common_color_363636);
            }
            // An empty name, or content that lacks it, is shown as plain text.
            if (StringUtils3.isEmpty((CharSequence) mNotifyByUserName) || !messageContent.contains(mNotifyByUserName)) {
                ((MusTextMessageView) messageView).setContent(messageContent);
            } else {
                SpannableString spannableString = new SpannableString(messageContent);
                // The spans run from the first occurrence to its end; with Kim at index 0 they
                // cover characters 0 to 3.
                int boldNameIndex = messageContent.indexOf(mNotifyByUserName);
                Typeface typeface = TypefaceCache.getInstance().getMediumTypeface();
                spannableString.setSpan(new CustomTypefaceSpan(typeface, true), boldNameIndex, boldNameIndex + mNotifyByUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), boldNameIndex, boldNameIndex + mNotifyByUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ((MusTextMessageView) messageView).setContent(spannableString);
            }
        }
    }

    /**
     * Returns the localised "may know" text with the notification's message inserted.
     */
    private String resolveMessageType(Notification notification) {
        return AppGlobals.getAppContext().getString(R.string.notification_musers_you_may_know,
                notification.getMessage());
    }
}
