/*
 * Static shortcuts for the app's standard dialogs. Plain alerts create a fresh AlertDialogHelper
 * for each call, fill it with localized strings and use one of its layouts. Option sheets build a
 * list of integer action ids and pass it, with a tag object and a selection listener, to
 * createIosDialog. Success and permission prompts go through ErrorDialogs. Where a Callback is
 * passed, it is attached after the dialog is shown; this still works because the helper reads its
 * listener only when a button is clicked.
 */
package com.talnenia.musically.musuikit.dialog;

import app.media.ErrorDialogs;
import android.content.Context;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;

import java.util.LinkedList;
import java.util.List;

public class MusDialogs {

    /***********************************************
     *          公共创建对话框方法
     ***********************************************/
    public static MusIosDialog createIosDialog(Context context, Object object, MusIosDialog.OnItemSelectedListener listener, String title, int cancel, List<Integer> actionIds) {
        MusIosDialog dialog = new MusIosDialog(context);
        // setTitle is called only for a non-blank title, so callers pass "" or null to leave it
        // unset.
        if (StringHelper.isNotBlank(title)) {
            dialog.setTitle(title);
        }
        // The listener and tag are set before show, and the ids are handed over in list order.
        dialog.setListener(listener).setTag(object).show(actionIds);
        return dialog;
    }

    /**
     * Copies the varargs into a LinkedList in the order given. No arguments gives an empty list,
     * and toIntList(213, 214) gives [213, 214].
     */
    public static List<Integer> toIntList(int... ids) {
        List<Integer> list = new LinkedList<>();
        for (int id : ids) {
            list.add(id);
        }
        return list;
    }

    /***********************************************
     *          一般性提示消息
     ***********************************************/
    public static void showMessage(Context context, String message, String title) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // A blank message becomes the generic error text inside showMessageWithError.
        helper.showMessageWithError(context, title, message);
    }

    public static void showMessageWithOptions(Context context, String message, String title, String okLabel, boolean cancelable) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // The single button reports onConfirm, but this new helper has no callback, so pressing it
        // only closes the dialog.
        helper.showNoticeDialog(context, message, title, okLabel, cancelable);
    }

    public static void showMessageWithCallback(Context context, String message, String title, String okLabel, boolean cancelable, AlertDialogHelper.Callback listener) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // The callback is attached after the dialog is shown. The button's click handler keeps a
        // reference to this helper and reads its listener at click time, so the callback still
        // receives onConfirm.
        helper.showNoticeDialog(context, message, title, okLabel, cancelable);
        helper.setCallback(listener);
    }

    public static void showInfo(Context context, String message, String title, String okLabel) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // The button from showOkDialog reports onCancel; no callback is set here, so pressing it
        // only closes the dialog.
        helper.showOkDialog(context, message, title, okLabel);
    }

    public static void showQuestionHint(Context context) {
        // Returns silently for a null context, before any context.getString call that would throw.
        if (context != null) {
            showInfo(context, context.getString(R.string.title_cannot_use_question_hint),
                    context.getString(R.string.cannot_use_question_hint),
                    context.getString(R.string.got_it));
        }
    }

    public static void showPrivateAccountWarning(Context context) {
        showInfo(context, context.getString(R.string.private_account_title), context.getString(R.string.private_account_share_warning), context.getString(R.string.got_it));
    }

    public static void showActionSheet(Context context, Object object, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(209);
        optionDataList.add(210);
        optionDataList.add(211);
        optionDataList.add(212);
        // Opens a sheet of four fixed action ids; the empty title means createIosDialog skips
        // setTitle.
        MusDialogs.createIosDialog(context, object, listener, "", -1, optionDataList).create();
    }

    public static void showSongUnavailable(Context context) {
        // Both the given context and the application context from ContextUtils are required. The
        // strings come from the application context, while the dialog is attached to the given
        // context.
        if (context == null || ContextUtils.app() == null) {
            return;
        }
        AlertDialogHelper helper = new AlertDialogHelper();
        // Passes cancelable false, so a back press or an outside touch does not close the dialog;
        // only the got-it button does, and with no listener its onConfirm reaches nothing.
        helper.showCancelableDialog(context, ContextUtils.app().getString(R.string.song_not_available),
                ContextUtils.app().getString(R.string.song_not_available_content), ContextUtils.app().getString(R.string.got_it), false);
    }

    public static void showLoadSongFailed(Context context) {
        if (context == null || ContextUtils.app() == null) {
            return;
        }
        AlertDialogHelper helper = new AlertDialogHelper();
        // showMessage supplies a null message, so the body is the generic error text and the
        // load-failure string becomes the title.
        helper.showMessage(context, ContextUtils.app().getString(R.string.error_loadsongfail));
    }

    public static void showLoadSongError(Context context) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // Same dialog as showLoadSongFailed, but the strings are read from the given context
        // rather than the application context.
        helper.showMessage(context, context.getString(R.string.error_loadsongfail));
    }

    public static void showMashupMinLimit(Context context, int min) {
        // min is the format argument of the limit string resource, so a value of 3 appears as that
        // number in the text.
        showInfo(context, context.getString(R.string.mashup_alert_title), context.getString(R.string.mashup_min_limit_alert_content, min), context.getString(R.string.got_it));
    }

    public static void showMashupMaxLimit(Context context, int max) {
        showInfo(context, context.getString(R.string.mashup_alert_title), context.getString(R.string.mashup_max_limit_alert_content, max), context.getString(R.string.got_it));

    }

    public static void showStoryMinLimit(Context context, int min) {
        if (context != null) {
            showInfo(context, context.getString(R.string.compile_story_alert_title),
                    context.getString(R.string.compile_story_min_limit_alert_content, min),
                    context.getString(R.string.got_it));
        }
    }

    public static void showStoryMaxLimit(Context context, int max) {
        if (context != null) {
            showInfo(context, ContextUtils.app().getString(R.string.compile_story_alert_title),
                    context.getString(R.string.compile_story_max_limit_alert_content, max),
                    context.getString(R.string.got_it));
        }
    }

    public static void showMusicalActions(Context context, MusIosDialog.OnItemSelectedListener listener, Musical musical) {
        List<Integer> optionDataList1 = new LinkedList<>();
        // The sheet offers two action ids in the order they are added, with the musical as its
        // tag.
        optionDataList1.add(16);
        optionDataList1.add(13);
        MusDialogs.createIosDialog(context, musical, listener, "", 0, optionDataList1).create();
    }

    public static void showOptionsList(Context context, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(15);
        // The reference is kept so that setCancelable(false) can be called after create(); the
        // other sheets discard theirs.
        MusIosDialog dialog = MusDialogs.createIosDialog(context, null, listener, "", 0, optionDataList);
        dialog.create();
        dialog.setCancelable(false);

    }


    /**
     * Import failed
     */
    public static void showImportFailed(Context context) {
        if (context != null) {
            AlertDialogHelper helper = new AlertDialogHelper();
            String title = context.getString(R.string.import_fail_title);
            String content = context.getString(R.string.import_fail_content);
            String proceed = context.getString(R.string.ok);
            // confirm true gives a single button with the ok string that reports onConfirm. No
            // callback is set on this helper, so the button only closes the dialog.
            helper.showConfirm(context, content, true, proceed, title);
        }
    }

    public static void showNetworkError(Context context) {
        AlertDialogHelper helper = new AlertDialogHelper();
        String title = context.getString(R.string.network_issue);
        String content = context.getString(R.string.error_connect_to_server);
        String proceed = context.getString(R.string.ok);
        // Same single-button confirm layout as showImportFailed, with network strings.
        helper.showConfirm(context, content, true, proceed, title);
    }


    public static void showCopyrightNotice(Context context) {
        AlertDialogHelper helper = new AlertDialogHelper();
        String title = context.getString(R.string.copyright_title);
        String content = context.getString(R.string.copyright_content);
        String proceed = context.getString(R.string.ok);
        helper.showConfirm(context, content, true, proceed, title);
    }

    public static void showMoreActions(Context context, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(300);
        optionDataList.add(301);
        optionDataList.add(29);
        MusDialogs.createIosDialog(context, null, listener, "", -1, optionDataList).create();
    }


    public static void showAmCopyright(Context context, AlertDialogHelper.Callback listener) {
        AlertDialogHelper helper = new AlertDialogHelper();
        String title = context.getString(R.string.copyright_title);
        String content = context.getString(R.string.am_copyright_content);
        String proceed = context.getString(R.string.got_it);
        // Single got-it button reporting onConfirm. The listener is attached after show and still
        // receives that click.
        helper.showConfirm(context, content, true, proceed, title);
        helper.setCallback(listener);
    }

    public static void showNotificationActions(Context context, MusIosDialog.OnItemSelectedListener listener, Notification notification) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(206);
        MusDialogs.createIosDialog(context, notification, listener, "", -1, optionDataList).create();

    }

    public static void showEmptyFriendsAlert(Context context, AlertDialogHelper.Callback listener) {
        AlertDialogHelper helper = new AlertDialogHelper();
        // The dialog is not cancelable, so it closes only through its button, which reports
        // onConfirm to the listener attached just after.
        helper.showCancelableDialog(context, context.getString(R.string.alert_empty_fb_friends_title), context.getString(R.string.alert_empty_contacts_content), context.getString(R.string.alert_empty_fb_friends_button), false);
        helper.setCallback(listener);
    }

    public static void showTrackActions(Context context, MusIosDialog.OnItemSelectedListener listener, Track track) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(23);
        optionDataList.add(25);
        MusDialogs.createIosDialog(context, track, listener, "", -1, optionDataList).create();
    }

    public static void showResetPasswordActions(Context context, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(28);
        optionDataList.add(300);
        // The only sheet here with a title, read from a string resource.
        MusDialogs.createIosDialog(context, null, listener, context.getString(R.string.reset_password_with), -1, optionDataList).create();
    }


    public static void showFriendActions(Context context, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(41);
        optionDataList.add(42);
        MusDialogs.createIosDialog(context, null, listener, "", -1, optionDataList).create();
    }


    public static void showSuccess(Context context, ErrorDialogs.ConfirmCallback listener) {
        // Delegates to ErrorDialogs with a null message and false for its boolean argument, and
        // forwards the listener.
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.succeed), null, context.getString(R.string.ok), false, listener);
    }

    public static void showCameraPermission(Context context, ErrorDialogs.ConfirmCallback listener) {
        // The three permission prompts share the title and button strings and differ only in their
        // content string.
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title), context.getString(R.string.permission_request_camera_content), context.getString(R.string.got_it), false, listener);
    }

    public static void showAudioPermission(Context context, ErrorDialogs.ConfirmCallback listener) {
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title), context.getString(R.string.permission_request_record_audio_content), context.getString(R.string.got_it), false, listener);
    }

    public static void showStoragePermission(Context context, ErrorDialogs.ConfirmCallback listener) {
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title), context.getString(R.string.permission_request_write_storage_content), context.getString(R.string.got_it), false, listener);
    }


    public static void showUserActions(Context context, User user, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList = new LinkedList<>();
        optionDataList.add(201);
        MusDialogs.createIosDialog(context, user, listener, "", -1, optionDataList).create();
    }

    public static void showUserFollowActions(Context context, User user, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList1 = new LinkedList<>();
        optionDataList1.add(7);
        optionDataList1.add(8);
        MusDialogs.createIosDialog(context, user, listener, "", -1, optionDataList1).create();
    }

    public static void showUserIdActions(Context context, Long userId, MusIosDialog.OnItemSelectedListener listener) {
        List<Integer> optionDataList1;
        optionDataList1 = MusDialogs.toIntList(213, 214);
        // The boxed user id becomes the tag, and a null title is passed to createIosDialog.
        MusDialogs.createIosDialog(context, userId, listener, null, -1, optionDataList1).create();
    }

    public static void showStringActions(Context context, String tag, MusIosDialog.OnItemSelectedListener listener) {
        // A single-id list built with toIntList, with the string itself as the tag.
        List<Integer> optionDataList1 = MusDialogs.toIntList(220);
        MusDialogs.createIosDialog(context, tag, listener, null, -1, optionDataList1).create();
    }

}
