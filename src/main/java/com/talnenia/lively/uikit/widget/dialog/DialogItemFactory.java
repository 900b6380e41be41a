/*
 * Turns a numeric action id into a new DialogItem whose label comes from a string resource. Most
 * ids read their label through the given Context, while ids 29 to 45 go through LiveStringUtils
 * instead. Ids 6, 7, 10, 13 and 14 are flagged destructive, and every other case uses the
 * two-argument constructor, so those items are not destructive. An id without a case still yields
 * an item, with an empty label.
 */
package com.talnenia.lively.uikit.widget.dialog;

import android.content.Context;

import com.talnenia.lively.common.util.LiveStringUtils;
import com.talnenia.lively.uikit.R;

/**
 * Creates DialogItems with the correct message based on id
 */
public class DialogItemFactory {

    /**
     * A new item is built on every call, and nothing is cached. The Integer is unboxed for the
     * switch, so a null id throws NullPointerException before any case runs. Every case that calls
     * context.getString needs a non-null context, but the default branch does not touch the
     * context.
     */
    public static DialogItem createItem(Integer id, Context context) {
        DialogItem item;
        switch (id) {

            case 0:
                item = new DialogItem(id, context.getString(R.string.share_on_facebook));
                break;

            case 1:
                item = new DialogItem(id, context.getString(R.string.share_on_twitter));
                break;

            case 2:
                item = new DialogItem(id, context.getString(R.string.share_on_sms));
                break;

            case 3:
                item = new DialogItem(id, context.getString(R.string.share_on_messenger));
                break;

            case 4:
                item = new DialogItem(id, context.getString(R.string.copy_link));
                break;

            case 5:
                item = new DialogItem(id, context.getString(R.string.other_share_options));
                break;

            case 6:
                // Report abuse is the first destructive entry, and 7, 10, 13 and 14 follow it. Ids
                // 25 and 26 use the two-argument constructor, so they stay non-destructive.
                item = new DialogItem(id, context.getString(R.string.report_abuse), true);
                break;

            case 7:
                item = new DialogItem(id, context.getString(R.string.end_this_lively), true);
                break;

            case 8:
                item = new DialogItem(id, context.getString(R.string.cancel));
                break;

            case 9:
                item = new DialogItem(id, context.getString(R.string.live_feedback_tip));
                break;

            case 10:
                item = new DialogItem(id, context.getString(R.string.live_logout), true);
                break;

            case 11:
                item = new DialogItem(id, context.getString(R.string.live_my_profile));
                break;

            case 12:
                item = new DialogItem(id, context.getString(R.string.live_reply));
                break;

            case 13:
                // Ids 13 and 14 build identical items, with the same label and the same
                // destructive flag; they differ only in the stored id.
                item = new DialogItem(id, context.getString(R.string.live_delete), true);
                break;

            case 14:
                item = new DialogItem(id, context.getString(R.string.live_delete), true);
                break;

            case 15:
                // Ids 15 and 27 both carry a save-to-gallery label, but they read two different
                // string resources, so their text can differ.
                item = new DialogItem(id, context.getString(R.string.live_save_to_gallery));
                break;
            case 16:
                item = new DialogItem(id, context.getString(R.string.live_create_private_group));
                break;

            case 17:
                item = new DialogItem(id, context.getString(R.string.live_find_friends));
                break;

            case 18:
                item = new DialogItem(id, context.getString(R.string.live_take_photo));
                break;

            case 19:
                item = new DialogItem(id, context.getString(R.string.live_from_library));
                break;

            case 20:
                item = new DialogItem(id, context.getString(R.string.live_comments_setting));
                break;

            case 21:
                item = new DialogItem(id, context.getString(R.string.live_gift_balance));
                break;

            case 22:
                item = new DialogItem(id, context.getString(R.string.phone_number));
                break;

            case 23:
                item = new DialogItem(id, context.getString(R.string.musical_account));
                break;

            case 24:
                item = new DialogItem(id, context.getString( R.string.facebook_account));
                break;

            case 25:
                // Both message-deletion entries, 25 and 26, use the non-destructive constructor,
                // unlike 13 and 14.
                item = new DialogItem(id, context.getString(R.string.delete_message));
                break;

            case 26:
                item = new DialogItem(id, context.getString(R.string.delete_all_messages ));
                break;

            case 27:
                item = new DialogItem(id, context.getString( R.string.save_to_gallery));
                break;

            case 28:
                item = new DialogItem(id, context.getString(R.string.live_invite_friends));
                break;

            // Ids 29 to 39 take their labels from LiveStringUtils.getString, so the passed context is
            // not used for them.
            case 29:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_i_just_dont_like_it));
                break;

            case 30:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_hate_speech));
                break;

            case 31:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_Pornography));
                break;

            case 32:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_bully_and_harassmnet));
                break;

            case 33:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_harmful_or_dangerous));
                break;

            case 34:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_others));
                break;

            case 35:
                // Ids 35 to 39 hold the follow and best-friend labels; like the report reasons,
                // they are read without the context.
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_follow));
                break;

            case 36:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_following));
                break;


            case 37:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_unfollow));
                break;

            case 38:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_make_bff));
                break;

            case 39:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_take_bff_back));
                break;

            // The reasons of a user report, after the live report's 29 to 34.
            case 43:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.report_reason_spam));
                break;

            case 44:
                // Id 44 reads the same resource as id 31, so the user report and the live report
                // show the same text for this reason.
                item = new DialogItem(id, LiveStringUtils.getString(R.string.live_Pornography));
                break;

            case 45:
                item = new DialogItem(id, LiveStringUtils.getString(R.string.report_reason_inappropriate));
                break;

            // Ids 100 and 101 lie outside the 0 to 45 range. They use different string resources
            // from the similar entries 18 and 19.
            case 100:
                item = new DialogItem(id,
                        context.getString(R.string.select_from_camera));
                break;
            case 101:
                item = new DialogItem(id,
                        context.getString(R.string.select_from_library));
                break;

            // Any id without a case, such as 40 to 42, 46 to 99 or anything above 101, yields a
            // non-destructive item with an empty label. For a non-null id, createItem never
            // returns null and never throws from the switch.
            default:
                item = new DialogItem(id, "");
                break;
        }

        return item;
    }
}
