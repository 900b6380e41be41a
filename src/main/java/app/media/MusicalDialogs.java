/*
 * Static helpers that show the app's confirm, message and action-sheet dialogs, each reading its
 * texts from string resources on the given Context. Most build a ConfirmDialogHelper, call one of
 * its show methods and attach the caller's ConfirmListener, some before showing and some after.
 * showImportVideoError and showDamagedVideoError also record analytics events or an exception log.
 * showShareSheet and showMusicalActionSheet assemble lists of integer action codes that dialog
 * classes turn into items.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusActionSheet;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Each helper builds a fresh ConfirmDialogHelper, shows a single dialog and attaches the caller's
 * listener, so no dialog state is shared between calls.
 */
public class MusicalDialogs {
    /**
     * Sends a system event when the popup is shown and a user-click event when its positive
     * callback fires. isForProfile picks the profile-specific message text.
     */
    public static void showImportVideoError(Context context, boolean isForProfile) {
        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE", "IMPORT_TRIM_VIDEO_POP_UP").send();
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "IMPORT_TRIM_VIDEO").send();
            }

            @Override
            public void onNegative() {

            }
        });
        String title = context.getString((R.string.oops_title));
        String message = "";
        if (isForProfile) {
            message = context.getString(R.string.import_video_oops_content_for_profile);
        } else {
            message = context.getString(R.string.import_video_oops_content);
        }
        String ok = context.getString(R.string.ok);
        helper.showConfirm(context, message, true, ok, title);
    }

    /**
     * One-button confirm with no listener attached, so the press reaches no callback here.
     */
    public static void showPhotoStoryAlert(Context context) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showConfirm(context,
                context.getString(R.string.photostory_alert_message),
                true, context.getString(R.string.duet_permission_btn),
                context.getString(R.string.photostory_alert_message_title));
    }

    public static void showSlideShowCaptionAlert(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showConfirm(context,
                context.getString(R.string.slideshow_need_caption_alert_message),
                true, context.getString(R.string.duet_permission_btn),
                context.getString(R.string.photostory_alert_message_title));
        helper.setListener(confirmListener);
    }


    /**
     * Shows a fixed title and description, then logs one exception string that describes the
     * damaged video. Null arguments print as null. Example: a null musical and a null track with
     * reason disk give videoDamagedReason:null, reason: disk, then blank lines, musical: null and
     * track: null.
     */
    public static void showDamagedVideoError(Context context, Musical new_musical, Track track, String reason) {
        String title = context.getString(R.string.error_file_damage);
        String desc = context.getString(com.talnenia.monitor.R.string.error_occurred);
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showMessage(context, title, desc);

        String e = "videoDamagedReason:" + (new_musical == null ? null : new_musical.getVideoDamagedReason()) + ", reason: " + reason + "\n\n" + "musical: ";
        e += (new_musical == null ? "null " : new_musical.toString()) + "\n\n" + "track: ";
        e += track == null ? "null" : track.toString();
        EventLogger.logException(e);
    }

    /**
     * Passes false and a null button text to showConfirm where the other confirm helpers pass true
     * and a label.
     */
    public static void showUnbindInstagramDialog(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        String title = context.getString(R.string.unbind_ins_title);
        helper.showConfirm(context, context.getString(R.string.unbind_ins_content), false, null, title);
        helper.setListener(confirmListener);
    }

    public static void showCustomDialog(Context context, String title, String msg, String negativeText, String positiveText, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        // showTwoButtons' fourth text is the button that calls onPositive
        helper.showTwoButtons(context, msg, title, positiveText, negativeText);
        helper.setListener(confirmListener);
    }

    /**
     * Single-button dialog with the got-it label and no listener attached.
     */
    public static void showGotItDialog(Context context, String title, String msg) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showNegative(context, msg, title, context.getString(com.talnenia.monitor.R.string.got_it));
    }

    /**
     * Uses the last-segment title and content, with no and delete as the two button labels in that
     * order.
     */
    public static void showLastSegmentDialog(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(confirmListener);
        helper.showTwoButtons(context, context.getString(R.string.last_segment_content), context.getString(R.string.last_segment_title),
                context.getString(R.string.no), context.getString(R.string.delete));
    }

    public static void showPrivateSaveHint(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        String title = context.getString(R.string.title_fisrt_save_private_hint);
        String message = context.getString(R.string.content_first_save_private_hint);
        String gotIt = context.getString(com.talnenia.monitor.R.string.got_it);
        helper.showConfirm(context, message, true, gotIt, title);
        helper.setListener(confirmListener);
    }

    /**
     * Pairs the duet-wait title with the edit-wait message and a got-it button.
     */
    public static void showEditWaitDialog(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {

        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        String title = context.getString(R.string.alert_duet_wait_title);
        String message = context.getString(R.string.alert_edit_wait_content);
        String gotIt = context.getString(com.talnenia.monitor.R.string.got_it);
        helper.showConfirm(context, message, true, gotIt, title);
        helper.setListener(confirmListener);
    }

    /**
     * Show dialog for song needed
     */
    public static void showSongNeededDialog(Context context, String message, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        String title = context.getString(R.string.song_needed);
        String gotIt = context.getString(com.talnenia.monitor.R.string.got_it);
        helper.showConfirm(context, message, true, gotIt, title);
        helper.setListener(confirmListener);
    }

    public static void showPreShareWarning(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(confirmListener);
        // Uses the duet permission button text as its single label, like showPhotoStoryAlert.
        helper.showConfirm(context, context.getString(R.string.pre_share_warning), true, context.getString(R.string.duet_permission_btn), "placeholder");
    }


    public static void showMusicalNotExistDialog(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(confirmListener);
        String title = context.getString(R.string.musical_not_exist_title);
        String msg = context.getString(R.string.musical_not_exist_content);
        String ok = context.getString(R.string.ok_cap);
        // Uses the capitalised OK text as the single button and attaches the listener before
        // showing.
        helper.showNegative(context, title, msg, ok);
    }


    public static void showPostDialog(Context context, ConfirmDialogHelper.ConfirmListener confirmListener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(confirmListener);
        String title = context.getString(R.string.post_dialog_title);
        String msg = context.getString(R.string.post_dialog_content);
        String ok = context.getString(com.talnenia.monitor.R.string.cancel);
        String confirmText = context.getString(R.string.post_dialog_confirm_text);
        // Passes the cancel text third and the post-confirm text fourth.
        helper.showTwoButtons(context, msg, title, ok, confirmText);
    }

    /**
     * Goes through MusDialogs.showAlert with an empty title instead of ConfirmDialogHelper, so no
     * listener is attached.
     */
    public static void showWechatFollowDialog(Context context) {
        MusDialogs.showAlert(context, "",
                context.getString(R.string.open_wechat_and_follow),
                context.getString(com.talnenia.monitor.R.string.got_it), false);
    }

    public static void showShareSheet(Context context, MusIosDialog.OnItemClickListener itemClickListener) {

        // Action item codes, turned into sheet entries by the dialog
        List<Integer> shareTypes = new LinkedList<>();
        // Code 300 always comes first. With the platform flag on, 301, 33, 26 and 32 follow.
        // Otherwise the region picks 30 or 29, followed by 31 and 301. The codes reach
        // createIosDialog in list order.
        shareTypes.add(300);
        if (ShareConfig.isPlatformEnabled()) {
            shareTypes.add(301);
            shareTypes.add(33);
            shareTypes.add(26);
            shareTypes.add(32);
        } else {
            if (CountryHelper.isDefaultRegion()) {
                shareTypes.add(30);
            } else {
                shareTypes.add(29);
            }
            shareTypes.add(31);
            shareTypes.add(301);

        }
        MusDialogs.createIosDialog(context, null, itemClickListener,
                "", -1, shareTypes).show();
    }


    /**
     * Builds both item lists from the musical's state, shows the sheet and returns it already
     * visible. isSecret is true only when the author's cached user record is secret, and a missing
     * record counts as not secret. Most public-facing entries require the musical to be not secret
     * or the viewer to be its author.
     */
    public static Dialog showMusicalActionSheet(Context context, Musical musical, Integer musicalType,
                                                String trigger, MusIosDialog.OnItemClickListener itemClickListener) {

        // Action item codes: the first list fills the share row, the second the action row
        List<Integer> shareTypeCommon = new LinkedList<Integer>();
        List<ActionItem> shareActionItems = new LinkedList<ActionItem>();

        List<Integer> shareType = new LinkedList<Integer>();
        List<ActionItem> actionItems = new LinkedList<ActionItem>();

        boolean isAuthor = Musical.isCurrentUserAuthor(musical);
        // musical is dereferenced here and below, so it must not be null.
        boolean isDuet = musical.isDuet();
        final boolean isSecret;
        User user = DaoFactory.getResourceDao().getUser(musical.getAuthId());
        if (user != null) {
            isSecret = user.getSecret();
        } else {
            isSecret = false;
        }

        // Local or private-online musicals offer 6 and 5 only to their author.
        if (musical.isLocalOrPrivateOnline() && isAuthor) {
            shareType.add(6);
            shareType.add(5);
        }
        // Code 225 is added only for a public musical visible to the viewer, and only when the
        // music service reports chat enabled.
        if (!musical.isLocalOrPrivateOnline() && (!isSecret || isAuthor)) {
            if (ServiceRegistry.getMusicService().isChatEnable()) {
                shareTypeCommon.add(225);
            }
        }
        if (musical.hasCategory() && !CategoryUtils.isComedyId(musical.getCategoryId())) {
            shareType.add(219);
        }

        // Code 200 needs every listed condition: not a duet, musical type not 1, 2 or 9, no
        // category, not a live moment, not long content, the minimum build version and a visible
        // author.
        if (!isDuet
                && musical.getMusicalType() != 1
                && musical.getMusicalType() != 2
                && musical.getMusicalType() != 9
                && !musical.hasCategory()
                && !musical.isLiveMoment()
                && !musical.isLongContent()
                && BuildVersion.isAtLeastMinVersion()
                && (!isSecret || isAuthor)) {
            shareType.add(200);
        }

        if (isAuthor) {
            shareType.add(0);
        }
        // Duets get no share-row codes apart from a possible 225. For other musicals the platform
        // flag picks one of two fixed sets, and 54 is added first only when feeds are enabled.
        if (!isDuet) {
            if (ShareConfig.isPlatformEnabled()) {
                if (!isSecret || isAuthor) {
                    shareTypeCommon.add(50);
                    shareTypeCommon.add(26);
                    shareTypeCommon.add(49);
                    shareTypeCommon.add(32);
                    shareTypeCommon.add(44);
                    shareTypeCommon.add(31);
                    shareTypeCommon.add(303);
                }
            } else {
                if (!isSecret || isAuthor) {
                    if (ShareConfig.isFeedEnabled()) {
                        shareTypeCommon.add(54);
                    }
                    shareTypeCommon.add(31);
                    shareTypeCommon.add(52);
                    shareTypeCommon.add(53);
                    shareTypeCommon.add(51);
                    shareTypeCommon.add(29);
                    shareTypeCommon.add(28);
                    shareTypeCommon.add(30);
                    shareTypeCommon.add(303);
                }
            }
        }

        if (!isSecret || isAuthor) {
            shareType.add(302);
        }

        // The comparison unboxes musicalType, so a null value throws NullPointerException. The
        // discovery trigger alone is also enough to add 227.
        if (1 == musicalType || 2 == musicalType || "discovery".equals(trigger)) {
            shareType.add(227);
        }
        // Every sheet ends with 201 for the author or 207 for anyone else, so the action row is
        // never empty.
        if (isAuthor) {
            shareType.add(201);
        } else {
            shareType.add(207);
        }

        // Codes become ActionItems in the order they were added.
        for (int i = 0; i < shareTypeCommon.size(); i++) {
            shareActionItems.add(ActionItemFactory.create(shareTypeCommon.get(i), context));
        }

        for (int i = 0; i < shareType.size(); i++) {
            actionItems.add(ActionItemFactory.create(shareType.get(i), context));
        }
        MusActionSheet musActionSheet = new MusActionSheet(context);
        musActionSheet.initViews();
        musActionSheet.setItems(shareActionItems, actionItems, itemClickListener, musical);
        musActionSheet.show();
        return musActionSheet;
    }

    public static void showSongNeededWarning(Context context) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showConfirm(context, context.getString(R.string.song_needed_warning), true,
                context.getString(com.talnenia.monitor.R.string.got_it), context.getString(R.string.song_needed));
    }

    public static void showMusicallySongNeededWarning(Context context) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showConfirm(context, context.getString(R.string.musically_song_needed_warning), true,
                context.getString(com.talnenia.monitor.R.string.got_it), context.getString(R.string.song_needed));
    }

    /**
     * Shows nothing unless context is an Activity.
     */
    public static void showUploadingInProcess(Context context) {
        if (context instanceof Activity) {
            ConfirmDialogHelper helper = new ConfirmDialogHelper();
            helper.showCancelable(context, context.getString(R.string.uploading_in_process_title),
                    context.getString(R.string.uploading_in_process_content), context.getString(R.string.ok_cap), false);
        }
    }
}
