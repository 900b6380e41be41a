/*
 * Notification row that shows plain message text, the sender's icon and a thumbnail. If the
 * sender's name appears in the text, it is set in the regular typeface and the notification_black
 * color. The base class supplies the message text and sender fields; this class picks
 * MusNormalMessageView and styles the text.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;

import app.media.CustomTypefaceSpan;
import app.media.StringUtils3;
import app.media.TypefaceCache;

public class NotificationDesc extends MusNotificationMessageBase {

    public NotificationDesc(Context context) {
        super(context);
    }

    public NotificationDesc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createNormalView(context, attrs);
    }

    /**
     * Overridable factory. Any override must return a MusNormalMessageView, because
     * bindNotification casts messageView to that type.
     */
    protected MusNormalMessageView createNormalView(Context context, AttributeSet attrs) {
        return new MusNormalMessageView(context, attrs);
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            super.bindNotification(notification);
            String userName = getNotifyByUserName();
            // toString flattens the base CharSequence, so any spans it had are dropped before the
            // name is restyled.
            String content = getMessageCharSequence().toString();
            ((MusNormalMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);
            ((MusNormalMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), notification);
            // Plain text is used when the name is blank or missing from the content. Checking
            // contains first means indexOf below never returns -1.
            if (!StringUtils3.isNotBlank(userName) || !content.contains(userName)) {
                ((MusNormalMessageView) messageView).setContent(content);
            } else {
                SpannableString spannableString = new SpannableString(content);
                // Only the first occurrence is styled. For example, the name "ann" in "ann liked
                // ann's video" gets the span from 0 to 3.
                int startindex = content.indexOf(userName);
                spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                                .getInstance().getRegularTypeface(), true), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((MusNormalMessageView) messageView).setContent(spannableString);


            }
            ((MusNormalMessageView) messageView).setContentTextColor(R.color.common_color_363636);
        }
    }
}
