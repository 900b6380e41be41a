/*
 * Turns notification records into display text, titles, icon info and click navigation. Most
 * methods first map the notification's integer notify type to a MessageType constant with
 * findMessageType, then switch on that constant to pick a string resource or one of the
 * notification's own fields. findSubNotifyType does the same for the sub-type of
 * profile-completeness reminders. Text methods read resources through AppGlobals.getContext(),
 * while getNotificationTitle uses the context passed in. Both click handlers try the notification
 * URL first, then a tag found in the subject, then a tag found in the message. All methods are
 * static and share no mutable state.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import com.talnenia.lively.R;
import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.common.enums.MusSubNotifyType;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class NotificationUtils {

    /**
     * Scans every MessageType constant in declaration order and returns the first whose code
     * equals the notification's notify type. If two constants share a code, the one declared
     * earlier wins. A null notification or an unmatched code gives NOTIFY_TYPE_UNKNOWN rather than
     * null, so callers can switch on the result directly.
     */
    private static MessageType findMessageType(Notification notification) {
        if (notification != null) {
            for (MessageType type : MessageType.values()) {
                if (type.getMessageType() == notification.getNotifyType()) {
                    return type;
                }
            }
        }

        return MessageType.NOTIFY_TYPE_UNKNOWN;
    }

    /**
     * Returns a fixed phrase without the actor's name. The three follow kinds share one string,
     * and MENTIONED_PHOTO_STORY reuses the musical-mention string. Any type without its own case,
     * including NOTIFY_TYPE_UNKNOWN, gets the unknown text. A null notification therefore reaches
     * only the default branch and is never dereferenced.
     */
    public static String getNotificationText(Notification notification) {

        MessageType type = findMessageType(notification);

        Context context = AppGlobals.getContext();

        switch (type) {
            case NOTIFY_TYPE_FOLLOW_USER:
            case NOTIFY_TYPE_NEW_SOCIAL_FOLLOWING:
            case NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW:
                return context.getString(R.string.follow_isfollowyou);
            case NOTIFY_TYPE_USER_FOLLOW_ACCEPTED:
                return context.getString(R.string.message_accept);
            case NOTIFY_TYPE_MUSICAL_LIKED:
                return context.getString(R.string.like_your_musical);
            case NOTIFY_TYPE_COMMENT_LIKED:
                return context.getString(R.string.like_your_comment);
            case NOTIFY_TYPE_MUSICAL_COMMENTTED:
                return context.getString(R.string.also_comment);
            case NOTIFY_TYPE_MUSICAL_COMMENTTED_TO_AUTHOR:
                return context.getString(R.string.musical_comment);
            case NOTIFY_TYPE_MENTIONED_MUSICAL:
                return context.getString(R.string.mentioned_you_in_a_musical);
            case NOTIFY_TYPE_MENTIONED_COMMENT:
                return context.getString(R.string.mentioned_you_in_a_comment);
            case NOTIFY_TYPE_MENTIONED_PHOTO_STORY:
                return context.getString(R.string.mentioned_you_in_a_musical);
            case NOTIFY_TYPE_MUSICAL_PROMOTED:
                return context.getString(R.string.musical_feature);
            case NOTIFY_TYPE_MUSICAL_CHAMPION:
                return context.getString(R.string.musical_champion);
            case NOTIFY_TYPE_USER_FEATURED:
                return context.getString(R.string.user_feature);
            case NOTIFY_TYPE_MUSICAL_INSPIRED:
                return context.getString(R.string.is_inspired_by_your_musical);
            case NOTIFY_TYPE_MUSICAL_DUET:
                return context.getString(R.string.created_a_duet_with_you);
            case NOTIFY_TYPE_USER_INVITE_DUET:
                return context.getString(R.string.invited_you_to_do_a_duet);
            case NOTIFY_TYPE_SYSTEM:
            case NOTIFY_TYPE_LEADBOARD_USER:
                // For system and leaderboard notifications the server's own message is the text. A
                // message that StringUtils3.isBlank rejects becomes the empty string, so callers
                // always get a String here.
                return StringUtils3.isBlank(notification.getMessage()) ? "" : notification.getMessage();
            case NOTIFY_TYPE_SOUNDTRACK_INSPIRED:
                return context.getString(R.string.remused_sound);
            case NOTIFY_TYPE_USER_COMPLIMENT:
                return context.getString(R.string.message_notify_bbf);
            case NOTIFY_TYPE_POST:
                return context.getString(R.string.post_new_musical);
            case NOTIFY_TYPE_USER_VIEWED_PROFILE:
                return context.getString(R.string.viewed_your_profile);
            case NOTIFY_TYPE_USER_PROMOTE_NOTIFY:
                return context.getString(R.string.notification_promote_on_top);
            case NOTIFY_TYPE_QUESTION_ASK:
                return context.getString(R.string.notification_status_asked_you_a_question);
            case NOTIFY_TYPE_QUESTION_ANSWER:
                return context.getString(R.string.notification_status_answer_your_question);
            case NOTIFY_TYPE_QUESTION_INSPIRED:
                return context.getString(R.string.notification_status_inspired_by_QA);
            case NOTIFY_TYPE_QUESTION_ALSO_ANSWER:
                return context.getString(R.string.notification_status_also_answer_your_question);
            case NOTIFY_TYPE_REPLIED_COMMENT:
                return context.getString(R.string.notification_replied_comment);
            case NOTIFY_TYPE_POST_MUSICAL_STORY:
                return context.getString(R.string.notification_post_musical_story);
            default:
                return context.getString(R.string.notification_unkown);
        }
    }

    /**
     * Uses getText rather than getString for the fixed resources, which keeps any styling spans
     * defined in them. Only three types build formatted HTML text from notification fields; every
     * other type ends in the default branch.
     */
    public static CharSequence getNotificationMessage(Notification notification) {
        MessageType type = findMessageType(notification);

        Context context = AppGlobals.getContext();

        switch (type) {
            case NOTIFY_TYPE_MUSERS_MAY_KNOW:
                return StringUtils2.getHtmlString(R.string.notification_musers_may_know,
                        notification.getMessage());
            // The sender's handle is passed as both format arguments of this resource.
            case NOTIFY_TYPE_JOIN_MUSICALLY:
                return StringUtils2.getHtmlString(R.string.notification_join_musically,
                        notification.getNotifyByHandle(),
                        notification.getNotifyByHandle());
            case NOTIFY_TYPE_FIRST_POST:
                return StringUtils2.getHtmlString(R.string.notification_first_post,
                        notification.getNotifyByHandle());
            // A null sub-type, or one matching none of the six cases below, has no return inside
            // this case. Control then falls through into default and returns the unknown text.
            case NOTIFY_TYPE_PROFILE_COMPLETENESS:
                MusSubNotifyType subNotifyType = findSubNotifyType(notification
                        .getSubNotifyType());

                // The null check is needed because switching on a null enum throws
                // NullPointerException, and findSubNotifyType returns null when nothing matches.
                if (subNotifyType != null) {
                    switch (subNotifyType) {
                        case REMIND_FULL_NAME:
                            return context.getText(R.string.notification_remind_full_name);
                        case REMIND_ICON:
                            return context.getText(R.string.notification_remind_icon);
                        case REMIND_DESC:
                            return context.getText(R.string.notification_remind_desc);
                        case REMIND_CONTACT:
                            return context.getText(R.string.notification_remind_contact);
                        case REMIND_FACEBOOK:
                            return context.getText(R.string.notification_remind_facebook);
                        case REMIND_WEIBO:
                            return context.getText(R.string.notification_remind_weibo);
                    }
                }
            default:
                return context.getText(R.string.notification_unkown);
        }
    }

    /**
     * Works like findMessageType over MusSubNotifyType, except that a null argument or an
     * unmatched code returns null instead of a sentinel constant. Callers must check for null
     * before using the result.
     */
    public static MusSubNotifyType findSubNotifyType(Integer subNotifyType) {
        if (subNotifyType != null) {
            for (MusSubNotifyType type : MusSubNotifyType.values()) {
                if (subNotifyType == type.getSubNotifyType()) {
                    return type;
                }
            }
        }

        return null;
    }

    /**
     * System notifications use their subject as the title. Champion and leaderboard share the
     * top-user title, and promoted and featured share the featured title. Every other type,
     * including the two listed explicitly and NOTIFY_TYPE_UNKNOWN, uses the sender's handle.
     */
    public static String getNotificationTitle(Context context, Notification notification) {
        MessageType type = findMessageType(notification);
        switch (type) {
            case NOTIFY_TYPE_SYSTEM:
                return notification.getSubject();
            case NOTIFY_TYPE_MUSICAL_CHAMPION:
            case NOTIFY_TYPE_LEADBOARD_USER:
                return context.getResources().getString(R.string.notification_top_user_title);
            case NOTIFY_TYPE_MUSICAL_PROMOTED:
            case NOTIFY_TYPE_USER_FEATURED:
                return context.getResources().getString(R.string.notification_featured_title);
            case NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW:
            case NOTIFY_TYPE_POST:
                return notification.getNotifyByHandle();
            default:
                return notification.getNotifyByHandle();
        }
    }

    /**
     * 根据消息的类型，得到对应的通知的图片链接和是否推荐
     */
    public static Map<String, Object> getNotificationIconInfo(Notification notification,
                                                              int notificationType) {
        Map<String, Object> results = new HashMap<String, Object>();
        // Prefix for resource URIs, built from the running app's package name. It is used only in
        // the question-ask branch.
        String basePath = "res://" + AppGlobals.getContext().getPackageName() + "/";
        if (isQuestionAsk(notificationType)) {
            results.put("icon", MediaFiles
                    .buildUri(com.talnenia.musically.R.drawable.askme, basePath)
                    .toString());
            results.put("userFeatured", false);
        } else if (isSystemOrFeatured(notificationType)) {
            // Because isSystemOrFeatured includes NOTIFY_TYPE_UNKNOWN's code, unknown
            // notifications take this branch too and are marked featured.
            results.put("icon", "drawable://2130838725");
            results.put("userFeatured", true);
        } else if (notificationType == MessageType.NOTIFY_TYPE_PROFILE_COMPLETENESS
                .getMessageType()) {
            MusSubNotifyType subNotifyType = findSubNotifyType(notification
                    .getSubNotifyType()
            );

            // Full name, icon and description reminders share one drawable. A null sub-type, or
            // one not listed here, falls back to the same icon the system group uses. userFeatured
            // is false whichever sub-type applies.
            if (subNotifyType != null) {
                switch (subNotifyType) {
                    case REMIND_FULL_NAME:
                    case REMIND_ICON:
                    case REMIND_DESC:
                        results.put("icon", "drawable://2130838721");
                        break;
                    case REMIND_FACEBOOK:
                        results.put("icon", "drawable://2130838712");
                        break;
                    case REMIND_CONTACT:
                        results.put("icon", "drawable://2130838379");
                        break;
                    case REMIND_WEIBO:
                        results.put("icon", "drawable://2130838381");
                        break;
                    default:
                        results.put("icon", "drawable://2130838725");
                        break;
                }
            } else {
                results.put("icon", "drawable://2130838725");
            }

            results.put("userFeatured", false);
        } else {
            // Both values are taken from the notification as returned. The icon can be whatever
            // getNotifyByImage holds, with no fallback in this method.
            results.put("icon", notification.getNotifyByImage());
            results.put("userFeatured", notification.isNotifyByFeatured());
        }

        return results;
    }

    /**
     * 点击逻辑
     * <p/>
     * 如果url link不为空，则直接跳转到link中的界面。<br>
     * 否则根据消息本身的标签，如果有话题信息，则进入话题界面。<br>
     * 否则尝试在消息内容中提取话题帖的信息，如果有话题信息，则进入话题界面<br>
     */
    public static void openNotification(Context context, Notification notification) {
        // tag stays null unless a pattern match supplies group 2. Since TextUtils.isEmpty treats
        // null and "" alike, an empty captured group counts as no tag.
        String tag = null;

        // A non-empty URL takes priority, and the subject and message are then ignored.
        if (!TextUtils.isEmpty(notification.getUrl())) {
            SchemeRouter.getInstance().open(notification.getUrl(), context);
        } else {
            if (!TextUtils.isEmpty(notification.getSubject())) {
                Matcher matcher = TextClickable.TAG_PATTERN.matcher(notification.getSubject());

                // Only the first match in the subject is used.
                if (matcher.find()) {
                    tag = matcher.group(2);
                }
            }

            if (!TextUtils.isEmpty(tag)) {
                AppNavigator.openTagDetailsWithInfo(context, tag, "MusicalTagCreate");
            } else {
                // The message is searched only when the subject gave no tag. For example, with no
                // match in the subject and group 2 of the message's first match equal to "dance",
                // tag details for "dance" open with source "MusicalTagCreate". If neither field
                // yields a tag, the method does nothing.
                if (!TextUtils.isEmpty(notification.getMessage())) {
                    Matcher matcher = TextClickable.TAG_PATTERN.matcher(notification.getMessage());

                    if (matcher.find()) {
                        tag = matcher.group(2);
                    }
                }

                if (!TextUtils.isEmpty(tag)) {
                    AppNavigator.openTagDetailsWithInfo(context, tag, "MusicalTagCreate");
                }
            }
        }
    }

    /**
     * 点击逻辑
     * <p/>
     * 如果url link不为空，则直接跳转到link中的界面。<br>
     * 否则根据消息本身的标签，如果有话题信息，则进入话题界面。<br>
     * 否则尝试在消息内容中提取话题帖的信息，如果有话题信息，则进入话题界面<br>
     */
    public static void handleNotificationClick(Context context, Notification notification) {
        // Uses the same priority as openNotification: URL, then subject tag, then message tag. The
        // only difference is that the router here also receives the "NOTIFICATION" argument. The
        // tag navigation calls are identical in both methods.
        if (!TextUtils.isEmpty(notification.getUrl())) {
            SchemeRouter.getInstance().open(notification.getUrl(), context, "NOTIFICATION");
        } else {
            String tag = null;

            if (!TextUtils.isEmpty(notification.getSubject())) {
                Matcher matcher = TextClickable.TAG_PATTERN.matcher(notification.getSubject());

                // Only the first match in the subject is used, and its group 2 becomes the tag.
                if (matcher.find()) {
                    tag = matcher.group(2);
                }
            }

            if (!TextUtils.isEmpty(tag)) {
                AppNavigator.openTagDetailsWithInfo(context, tag, "MusicalTagCreate");
            } else {
                // This branch is reached only when the subject produced no non-empty tag. If the
                // message gives none either, the click does nothing.
                if (!TextUtils.isEmpty(notification.getMessage())) {
                    Matcher matcher = TextClickable.TAG_PATTERN.matcher(notification.getMessage());

                    if (matcher.find()) {
                        tag = matcher.group(2);
                    }
                }

                if (!TextUtils.isEmpty(tag)) {
                    AppNavigator.openTagDetailsWithInfo(context, tag, "MusicalTagCreate");
                }
            }
        }
    }

    /**
     * Returns three codes in fixed order: user follow require, social friend follow require, then
     * live. Each call builds a new array.
     */
    public static Integer[] getFollowRequireTypes() {
        List<Integer> types = new ArrayList<Integer>();
        types.add(MessageType.NOTIFY_TYPE_USER_FOLLOW_REQUIRE.getMessageType());
        types.add(MessageType.NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW_REQUIRE.getMessageType());
        types.add(MessageType.NOTIFY_TYPE_LIVE.getMessageType());


        return types.toArray(new Integer[types.size()]);
    }

    /**
     * This and the following predicates compare the raw int against constant codes without going
     * through findMessageType. Any code that matches none of them simply returns false.
     */
    public static boolean isQuestionAsk(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_QUESTION_ASK.getMessageType();
    }

    public static boolean isJoinMusically(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_JOIN_MUSICALLY.getMessageType();
    }

    public static boolean isMusersMayKnow(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_MUSERS_MAY_KNOW.getMessageType();
    }

    public static boolean isUserFollowAccepted(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_USER_FOLLOW_ACCEPTED.getMessageType();
    }

    public static boolean isUserFeatured(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_USER_FEATURED.getMessageType();
    }

    /**
     * Covers the accepted, direct follow and both social follow codes. The follow-require codes
     * from getFollowRequireTypes are not included.
     */
    public static boolean isFollowType(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_USER_FOLLOW_ACCEPTED.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_FOLLOW_USER.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_NEW_SOCIAL_FOLLOWING.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW.getMessageType();
    }

    /**
     * Includes NOTIFY_TYPE_UNKNOWN's code, which sends unknown notifications to the featured icon
     * in getNotificationIconInfo.
     */
    public static boolean isSystemOrFeatured(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_MUSICAL_PROMOTED.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_SYSTEM.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_MUSICAL_CHAMPION.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_LEADBOARD_USER.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_USER_FEATURED.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType();
    }

    /**
     * Tests the same six codes as isSystemOrFeatured, only in a different order, so both methods
     * return the same answer for any input.
     */
    public static boolean isPromotedOrFeatured(int messageType) {
        return messageType == MessageType.NOTIFY_TYPE_MUSICAL_PROMOTED.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_MUSICAL_CHAMPION.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_LEADBOARD_USER.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_SYSTEM.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_USER_FEATURED.getMessageType()
                || messageType == MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType();
    }

    /**
     * Works like getNotificationText, but actor-based types insert name into a format resource.
     * RETENTION_PUSH shares the post string with POST. Compliment, promoted, champion and featured
     * ignore name.
     */
    public static String getFormattedNotificationText(Notification notification, String name) {
        MessageType type = findMessageType(notification);
        // Every branch, including default, assigns result, so this initial empty string is never
        // what the method returns.
        String result = "";

        switch (type) {
            case NOTIFY_TYPE_FOLLOW_USER:
            case NOTIFY_TYPE_NEW_SOCIAL_FOLLOWING:
            case NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW:
                result = AppGlobals.getContext().getString(R.string.notification_follow_you,
                        name);
                break;
            case NOTIFY_TYPE_USER_FOLLOW_ACCEPTED:
                result = AppGlobals.getContext().getString(R.string.notification_message_accept,
                        name);
                break;
            case NOTIFY_TYPE_MUSICAL_LIKED:
                result = AppGlobals.getContext().getString(R.string.notification_like_your_musical,
                        name);
                break;
            case NOTIFY_TYPE_COMMENT_LIKED:
                result =
                        AppGlobals.getContext().getString(R.string.notification_like_your_comment, name);
                break;
            case NOTIFY_TYPE_MUSICAL_COMMENTTED:
                result = AppGlobals.getContext().getString(R.string.notification_also_comment, name);
                break;
            case NOTIFY_TYPE_MUSICAL_COMMENTTED_TO_AUTHOR:
                result = AppGlobals.getContext().getString(R.string.notification_musical_comment,
                        name);
                break;
            case NOTIFY_TYPE_MENTIONED_MUSICAL:
                result = AppGlobals.getContext().getString(R.string.notification_mentioned_you_in_a_musical,
                        name);
                break;
            case NOTIFY_TYPE_MENTIONED_PHOTO_STORY:
                result = AppGlobals.getContext().getString(R.string.notification_mentioned_you_in_a_musical,
                        name);
                break;
            case NOTIFY_TYPE_MENTIONED_COMMENT:
                result = AppGlobals.getContext().getString(R.string.notification_mentioned_you_in_a_comment,
                        name);
                break;
            case NOTIFY_TYPE_MUSICAL_DUET:
                result = AppGlobals.getContext().getString(R.string.notification_create_a_duet_with_you, name);
                break;
            case NOTIFY_TYPE_USER_INVITE_DUET:
                result = AppGlobals.getContext().getString(R.string.notification_invited_you_to_do_a_duet, name);
                break;
            case NOTIFY_TYPE_SOUNDTRACK_INSPIRED:
                result = AppGlobals.getContext().getString(R.string.notification_remused_sound,
                        name);
                break;
            case NOTIFY_TYPE_POST:
            case NOTIFY_TYPE_RETENTION_PUSH:
                result = AppGlobals.getContext().getString(R.string.notification_post_new_musical,
                        name);
                break;
            case NOTIFY_TYPE_USER_COMPLIMENT:
                // This resource is fetched without format arguments, so name is not used.
                result = AppGlobals.getContext().getString(R.string.message_notify_bbf);
                break;
            case NOTIFY_TYPE_USER_VIEWED_PROFILE:
                result = AppGlobals.getContext().getString(R.string.notification_viewed_your_profile,
                        name);
                break;
            // This uses a different resource from the one getNotificationText picks for the same
            // type.
            case NOTIFY_TYPE_USER_PROMOTE_NOTIFY:
                result = AppGlobals.getContext().getString(R.string.notification_promote_your_comment,
                        name);
                break;
            case NOTIFY_TYPE_MUSICAL_INSPIRED:
                result = AppGlobals.getContext().getString(R.string.notification_is_inspired_by_your_musical,
                        name);
                break;
            case NOTIFY_TYPE_LEADBOARD_USER:
                // The raw message is returned as is, without the blank-to-empty step that
                // getNotificationText applies.
                result = notification.getMessage();
                break;
            case NOTIFY_TYPE_MUSICAL_PROMOTED:
                result = AppGlobals.getContext().getString(R.string.musical_feature);
                break;
            case NOTIFY_TYPE_MUSICAL_CHAMPION:
                result = AppGlobals.getContext().getString(R.string.musical_champion);
                break;
            case NOTIFY_TYPE_USER_FEATURED:
                result = AppGlobals.getContext().getString(R.string.user_feature);
                break;
            case NOTIFY_TYPE_SYSTEM:
                // Same as the leaderboard case: the message is passed through unchanged.
                result = notification.getMessage();
                break;
            case NOTIFY_TYPE_QUESTION_ASK:
                result = AppGlobals.getContext().getString(R.string.notification_asked_you_a_question,
                        name);
                break;
            case NOTIFY_TYPE_QUESTION_ANSWER:
                result = AppGlobals.getContext().getString(R.string.notification_answer_your_question,
                        name);
                break;
            case NOTIFY_TYPE_QUESTION_INSPIRED:
                result = AppGlobals.getContext().getString(R.string.notification_inspired_by_QA,
                        name);
                break;
            case NOTIFY_TYPE_QUESTION_ALSO_ANSWER:
                result = AppGlobals.getContext().getString(R.string.notification_also_answer_your_question,
                        name);
                break;
            case NOTIFY_TYPE_REPLIED_COMMENT:
                result = AppGlobals.getContext().getString(R.string.notification_replied_your_comment,
                        name);
                break;
            case NOTIFY_TYPE_POST_MUSICAL_STORY:
                result = AppGlobals.getContext().getString(R.string.notification_post_new_story,
                        name);
                break;
            default:
                // Types without a case here, such as PROFILE_COMPLETENESS or NOTIFY_TYPE_UNKNOWN,
                // get the unknown text, and name is not used.
                result = AppGlobals.getContext().getString(R.string.notification_unkown);
                break;
        }

        return result;
    }

}
