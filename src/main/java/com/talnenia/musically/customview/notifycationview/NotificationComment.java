/*
 * Notification row for a comment. The base binding runs first. This class then formats the
 * commenter's name and comment into one string, colors both, and passes it to a
 * MusCommentMessageView together with the sender icon. It also passes a thumbnail and a music id
 * read from the notification URL's query. createMessageView supplies the view that
 * bindNotification later casts to MusCommentMessageView.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;

import java.util.Map;

import app.media.CustomTypefaceSpan;
import app.media.SchemeRouter;
import app.media.StringUtils2;
import app.media.TypefaceCache;

public class NotificationComment extends MusNotificationMessageBase {

    public NotificationComment(Context context) {
        super(context);
    }

    public NotificationComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createCommentView(context, attrs);
    }

    /**
     * Overridable factory. Any override must return a MusCommentMessageView, because
     * bindNotification casts messageView to that type.
     */
    protected MusCommentMessageView createCommentView(Context context, AttributeSet attrs) {
        return new MusCommentMessageView(context, attrs);
    }

    @Override
    public void bindNotification(Notification notification) {
        // A null notification hides the row instead of clearing its contents.
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            super.bindNotification(notification);
            String userName = getNotifyByUserName();
            String msgComment = notification.getMessage();

            // The sender name and the comment are formatted into the notification_comment resource
            // string.
            String content = getResources().getString(R.string.notification_comment, getNotifyByUserName(), msgComment);
            SpannableString spannableString = new SpannableString(content);
            // With a blank name or comment, the name and comment are not styled.
            if (StringUtils2.isNotBlank(userName) && StringUtils2.isNotBlank(msgComment)) {
            // Each span starts at the first occurrence of its string in the formatted content. If
            // the name or comment text also appears earlier in the template output, the span lands
            // on that earlier match.
            int startindex = content.indexOf(userName);
            int commentIndex = content.indexOf(msgComment);
            spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                            .getInstance().getRegularTypeface(), true), startindex, startindex
                            + userName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), startindex, startindex
                            + userName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // The span length comes from getMessage() again, which is the same string as
            // msgComment.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), commentIndex, commentIndex +
                            notification.getMessage().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            ((MusCommentMessageView) messageView).setCommentContent(spannableString);
            ((MusCommentMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), messageType);
            String url = notification.getUrl();
            // musicId stays null when the URL is blank, has no id parameter, or has an id that is
            // not a number. The parse failure is printed and binding still continues to the
            // thumbnail.
            Long musicId = null;
            if (StringUtils2.isNotBlank(url)) {
                Uri uri = Uri.parse(url);
                String query = uri.getQuery();

                Map<String, Object> queries = SchemeRouter.parseQuery(query, "UTF-8");
                try {
                    musicId = Long.parseLong(queries.get("id").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ((MusCommentMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), musicId);
        }
    }
}
