/*
 * Shows a standard notification whose text names the user who caused it. It supplies a
 * MusNormalMessageView to the base row through createMessageView. bindNotification runs the base
 * binding, highlights the notifier's name inside the content, and then hands the avatar, notifier
 * ids and thumbnail to that view. A null notification only hides the row.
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

import app.media.CustomTypefaceSpan;
import app.media.StringUtils2;
import app.media.TypefaceCache;

public class NotificationNormal extends MusNotificationMessageBase {

    public NotificationNormal(Context context) {
        super(context);
    }

    public NotificationNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createNormalView(context, attrs);
    }

    /**
     * Subclasses can override this to supply a different MusNormalMessageView.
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
            String notifyByUserName = getNotifyByUserName();
            String messageContent = getMessageContentWithTitle();
            // When either string is empty, this method sets no content, icon or thumbnail, and the
            // message view keeps what it last showed.
            if (StringUtils2.isEmpty(notifyByUserName) || StringUtils2.isEmpty(messageContent)) {
                return;
            }
            // Content that does not contain the name is set as plain text.
            if (messageContent.contains(notifyByUserName)) {
                SpannableString spannableString = new SpannableString(messageContent);
                // indexOf finds only the first occurrence. For content "anna liked your video" and
                // name "anna", the medium typeface and notification_black both cover characters 0
                // to 4.
                int boldNameIndex = messageContent.indexOf(notifyByUserName);
                Typeface typeface = TypefaceCache.getInstance().getMediumTypeface();
                spannableString.setSpan(new CustomTypefaceSpan(typeface, true), boldNameIndex, boldNameIndex + notifyByUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), boldNameIndex, boldNameIndex + notifyByUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ((MusNormalMessageView) messageView).setContent(spannableString);
            } else {
                ((MusNormalMessageView) messageView).setContent(messageContent);
            }
            ((MusNormalMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);
            ((MusNormalMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), notification);
        }
    }
}
