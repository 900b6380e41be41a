/*
 * Turns a numeric dialog action id into a DialogItem whose label is the matching localized string,
 * so callers build menus from lists of ids instead of strings. MusIosDialog.buildItems calls
 * createItem once per id, in order, and uses getLabel of each result as the row text. The factory
 * keeps no state; every call builds a new DialogItem, and some different ids map to the same
 * string resource.
 */
package com.talnenia.musically.musuikit.iosdialog;

import android.content.Context;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musuikit.R;

/**
 * Ids are fixed numbers that callers pass in. The groups are 0–43 and the share targets 44–54,
 * comment actions 101–105, user and content actions 200–227, contact fields 300–301, link and
 * "more" sharing 302–303, and profile photo and video 305–309. Unused numbers such as 9, 45–48
 * and 221–224 fall to the default.
 */
public class DialogItemFactory {

    /**
     * Maps a dialog item id to its label; unknown ids get an empty label.
     */
    public static DialogItem createItem(Integer itemId, Context context) {

        // Switching on the Integer unboxes it, so a null itemId throws NullPointerException here
        // before any case is tried. Every case except 41, 42, 43, 220 and the default reads its
        // string through the context argument, so a null context makes those throw
        // NullPointerException, while the listed ones never touch it.
        switch (itemId) {
            // Renumbering a case only changes which label an id shows; the id the listener
            // receives is the one the caller passed in, so callers and this switch must agree on
            // each number.
            case 0:
                return new DialogItem(itemId, context.getString(R.string.save_to_gallery));
            case 1:
                return new DialogItem(itemId, context.getString(R.string.share_on_faceboook));
            case 2:
                return new DialogItem(
                    itemId, context.getString(R.string.share_on_instagram));
            case 3:
                return new DialogItem(itemId, context.getString(R.string.share_on_FB_messenger));
            case 4:
                return new DialogItem(itemId, context.getString(R.string.other_share_options));
            case 5:
                return new DialogItem(itemId, context.getString(R.string.edit));
            case 6:
                return new DialogItem(itemId, context.getString(R.string.post_now));
            case 7:
                return new DialogItem(itemId, context.getString(R.string.mus_settings));
            case 8:
                return new DialogItem(itemId, context.getString(R.string.share_profile));
            case 10:
                return new DialogItem(itemId, context.getString(R.string.turn_on_post_notification));
            // Cases 10 and 11 are an on and off pair; the factory does not choose between them, so
            // the caller must pass whichever id matches the current state.
            case 11:
                return new DialogItem(itemId, context.getString(R.string.turn_off_post_notification));
            case 12:
                return new DialogItem(itemId, context.getString(R.string.re_shoot));
            case 13:
                return new DialogItem(itemId, context.getString(R.string.re_edit));
            case 14:
                return new DialogItem(itemId, context.getString(R.string.discard_musical));
            case 15:
                return new DialogItem(itemId, context.getString(R.string.discard_changes));
            // Shares the discard_musical label with case 14, so a dialog listing both shows two
            // rows with the same text; the listener still tells them apart, since MusIosDialog
            // reports the id from its own list rather than from the label.
            case 16:
                return new DialogItem(itemId, context.getString(R.string.discard_musical));
            case 17:
                return new DialogItem(itemId, context.getString(R.string.select_from_camera));
            case 18:
                return new DialogItem(itemId, context.getString(R.string.select_from_library));
            case 19:
                return new DialogItem(itemId, context.getString(R.string.link));
            case 20:
                return new DialogItem(itemId, context.getString(R.string.copy));
            case 21:
                return new DialogItem(itemId, context.getString(R.string.sign_up));
            case 22:
                return new DialogItem(itemId, context.getString(R.string.log_in));
            case 23:
                return new DialogItem(itemId, context.getString(R.string.slideshow));
            case 24:
                return new DialogItem(itemId, context.getString(R.string.photo_moment));
            case 25:
                return new DialogItem(
                    itemId, context.getString(R.string.segment_videos));
            case 26:
                return new DialogItem(
                    itemId, context.getString(R.string.wechat));
            case 27:
                return new DialogItem(
                    itemId, context.getString(R.string.sms));
            case 28:
                return new DialogItem(
                    itemId, context.getString(R.string.email));
            case 29:
                return new DialogItem(
                    itemId, context.getString(R.string.facebook));
            case 30:
                return new DialogItem(
                    itemId, context.getString(R.string.twitter));
            case 31:
                return new DialogItem(
                    itemId, context.getString(R.string.instagram));
            case 32:
                return new DialogItem(
                    itemId, context.getString(R.string.qq));
            // Gives the same twitter label as case 30, so the two ids are only distinguishable by
            // number.
            case 33:
                return new DialogItem(
                    itemId, context.getString(R.string.twitter));
            case 34:
                return new DialogItem(
                    itemId, context.getString(R.string.delete_this_party));
            case 35:
                return new DialogItem(
                    itemId, context.getString(R.string.delete_invite_friend));
            case 36:
                return new DialogItem(
                    itemId, context.getString(R.string.ad_learn_more));
            case 37:
                return new DialogItem(
                    itemId, context.getString(R.string.ad_block));
            case 38:
                return new DialogItem(
                    itemId, context.getString(R.string.ad_block_no_relevant));
            case 39:
                return new DialogItem(
                    itemId, context.getString(R.string.ad_block_too_often));
            case 40:
                return new DialogItem(
                    itemId, context.getString(R.string.ad_block_inappropriate));
            // From here through case 43 the label is looked up through ContextUtils.app() rather
            // than the context argument.
            case 41:
                return new DialogItem(
                    itemId, ContextUtils.app().getString(R.string.change_account));
            case 42:
                return new DialogItem(
                    itemId, ContextUtils.app().getString(R.string.log_out));
            case 43:
                return new DialogItem(itemId, ContextUtils.app().getString(R.string.long_video));
            case 44:
                return new DialogItem(itemId, context.getString(R.string.qzone));
            case 49:
                return new DialogItem(itemId, context.getString(R.string.wechat_moments));
            case 50:
                return new DialogItem(itemId, context.getString(R.string.weibo));
            // Same sms label as case 27.
            case 51:
                return new DialogItem(itemId, context.getString(R.string.sms));
            case 52:
                return new DialogItem(itemId, context.getString(R.string.whatsapp));
            case 53:
                return new DialogItem(itemId, context.getString(R.string.messenger));
            case 54:
                return new DialogItem(itemId, context.getString(R.string.vk));
            case 101:
                return new DialogItem(itemId, context.getString(R.string.like_this_comment));
            // Like 101 and 102, the pairs 202 and 203, 204 and 205, and 217 and 218 are opposite
            // actions; the caller picks the one that fits the current state.
            case 102:
                return new DialogItem(itemId, context.getString(R.string.unlike_this_comment));
            case 103:
                return new DialogItem(itemId, context.getString(R.string.promote_on_top));
            case 104:
                return new DialogItem(itemId, context.getString(R.string.demote));
            case 105:
                return new DialogItem(itemId, context.getString(R.string.reply));
            case 200:
                return new DialogItem(itemId, context.getString(R.string.duet));
            case 201:
                return new DialogItem(itemId, context.getString(R.string.delete));
            case 202:
                return new DialogItem(itemId, context.getString(R.string.block_user));
            case 203:
                return new DialogItem(itemId, context.getString(R.string.unblock_user));
            case 204:
                return new DialogItem(itemId, context.getString(R.string.make_best_fan));
            case 205:
                return new DialogItem(itemId, context.getString(R.string.unmake_best_fan));
            case 206:
                return new DialogItem(itemId, context.getString(R.string.answer_this_question));
            case 207:
                return new DialogItem(itemId, context.getString(R.string.report_abuse));
            case 208:
                return new DialogItem(itemId, context.getString(R.string.ask_question));
            case 209:
                return new DialogItem(itemId, context.getString(R.string.report_inappropriate));
            case 210:
                return new DialogItem(itemId, context.getString(R.string.report_sex_violence));
            case 211:
                return new DialogItem(itemId, context.getString(R.string.report_spam));
            case 212:
                return new DialogItem(itemId, context.getString(R.string.others));
            case 213:
                return new DialogItem(itemId, context.getString(R.string.delete_message));
            case 214:
                return new DialogItem(itemId, context.getString(R.string.delete_all_messages));
            case 215:
                return new DialogItem(itemId, context.getString(R.string.send_via_direclty));
            case 216:
                return new DialogItem(itemId, context.getString(R.string.remove_from_party));
            case 217:
                return new DialogItem(itemId, context.getString(R.string.promote_from_party));
            case 218:
                return new DialogItem(itemId, context.getString(R.string.demote_from_party));
            case 219:
                return new DialogItem(itemId, context.getString(R.string.see_song_detail));
            // Same delete label as case 201, but read through ContextUtils.app() instead of the
            // context argument.
            case 220:
                return new DialogItem(itemId, ContextUtils.app().getString(R.string.delete));
            // Same send_via_direclty label as case 215.
            case 225:
                return new DialogItem(itemId, context.getString(R.string.send_via_direclty));
            case 227:
                return new DialogItem(itemId, context.getString(R.string.action_see_fewer));
            case 300:
                return new DialogItem(itemId, context.getString(R.string.phone_number));
            case 301:
                return new DialogItem(itemId, context.getString(R.string.email_address));
            case 302:
                return new DialogItem(itemId, context.getString(R.string.copy_link));
            case 303:
                return new DialogItem(itemId, context.getString(R.string.more_text));
            // Ids 305 to 309 cover profile video and photo actions; 304 has no case and falls to
            // the default.
            case 305:
                return new DialogItem(itemId, context.getString(R.string.change_profile_video));
            case 306:
                return new DialogItem(itemId, context.getString(R.string.remove_profile_video));
            case 307:
                return new DialogItem(itemId, context.getString(R.string.profile_video));
            case 308:
                return new DialogItem(itemId, context.getString(R.string.profile_photo));
            case 309:
                return new DialogItem(itemId, context.getString(R.string.edit_profile_photo));
            // Any id without a case, including 226, 304 or any negative number, lands here;
            // MusIosDialog then shows an empty row for it, which still reports its id when tapped.
            default:
                return new DialogItem(itemId, "");
        }
    }
}
