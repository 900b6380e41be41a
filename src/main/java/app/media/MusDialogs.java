/*
 * Builds and shows the app's dialogs: option sheets whose items are integer ids handed to
 * MusIosDialog, fixed alerts whose texts come from string resources, a custom two-choice dialog,
 * and a check for whether a context can still host a dialog. Most alert methods create a fresh
 * ConfirmDialogHelper per call and pick one of its show methods. The option methods build a list
 * of ids and store a tag object on the dialog. Several methods return silently on a null context
 * or a finishing Activity.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.LinkedList;
import java.util.List;

public class MusDialogs {
    /**
     * Titles that StringUtils2.isNotBlank rejects are not set, so the empty titles passed below
     * leave the title unset.
     */
    public static MusIosDialog createIosDialog(Context context, Object tag, MusIosDialog.OnItemClickListener listener, String title, int cancelButton, List<Integer> options) {
        com.talnenia.musically.musuikit.dialog.MusIosDialog dialog = new com.talnenia.musically.musuikit.dialog.MusIosDialog(context);
        if (StringUtils2.isNotBlank(title)) {
            dialog.setTitle(title);
        }
        // Listener, tag and item ids are applied in one chain, and the dialog is returned without
        // being shown.
        dialog.setListener(listener).setTag(tag).setItems(options);
        return dialog;
    }

    /**
     * Boxes the values into a new list in argument order, so listOf(213, 214) gives [213, 214]. No
     * arguments give an empty list.
     */
    public static List<Integer> listOf(int... values) {
        List<Integer> list = new LinkedList<>();
        for (int i : values) {
            list.add(Integer.valueOf(i));
        }
        return list;
    }

    /**
     * The helper takes the content before the title here.
     */
    public static void showAlert(Context context, String title, String content) {
        new ConfirmDialogHelper().showMessage(context, content, title);
    }

    public static void showAlert(Context context, String title, String content, String button, boolean cancelable) {
        new ConfirmDialogHelper().showPositive(context, title, content, button, cancelable);
    }

    public static void showAlert(Context context, String title, String content, String button, boolean cancelable, ConfirmDialogHelper.ConfirmListener listener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showPositive(context, title, content, button, cancelable);
        helper.setListener(listener);
    }

    /**
     * Unlike the overloads above, the four-argument form goes through showNegative.
     */
    public static void showAlert(Context context, String title, String content, String button) {
        new ConfirmDialogHelper().showNegative(context, title, content, button);
    }

    public static void showCannotUseQuestionAlert(Context context) {
        if (context != null) {
            // A null context shows nothing; all three texts come from that context.
            showAlert(context, context.getString(R.string.title_cannot_use_question_hint), context.getString(R.string.cannot_use_question_hint), context.getString(R.string.got_it));
        }
    }

    public static void showPrivateAccountAlert(Context context) {
        // Unlike the other preset alerts, this one has no null check, so the context must be
        // non-null.
        showAlert(context, context.getString(R.string.private_account_title), context.getString(R.string.private_account_share_warning), context.getString(R.string.got_it));
    }

    public static void showOptionsDialog(Context context, Object tag, MusIosDialog.OnItemClickListener listener) {
        // Each call builds its own option list, and the ids are passed to the dialog as they are.
        List<Integer> options = new LinkedList<>();
        options.add(211);
        options.add(209);
        createIosDialog(context, tag, listener, "", -1, options).show();
    }

    public static void showDuetChoosingDialog(Context context, Object tag, final MusIosDialog.OnItemClickListener listener) {
        // Runs for any non-null context that is not a finishing Activity; non-Activity contexts
        // are not checked further.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            final List<Integer> options = new LinkedList<>();
            // In the click handlers below, index 0 of options goes with the montage view and index
            // 1 with the split-screen view.
            options.add(223);
            options.add(224);
            final Dialog dialog = new Dialog(context, R.style.MusAlertDialog);
            dialog.setContentView(R.layout.dialog_duet_choosing);
            final View montageLayout = dialog.findViewById(R.id.duet_montage_layout);
            final View montageText = montageLayout.findViewById(R.id.duet_montage_tv);
            // Dim the label while pressed, restore it when the touch ends
            montageLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The label stays dim while the finger moves and is restored on up, cancel or
                    // any other action.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        montageText.setAlpha(0.6f);
                    } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                        montageText.setAlpha(1.0f);
                    }
                    // Passing the event on to the view's own onTouchEvent keeps its normal press
                    // and click handling, so the click listener below still fires.
                    return montageLayout.onTouchEvent(event);
                }
            });
            final View splitScreenLayout = dialog.findViewById(R.id.duet_splitscreen_layout);
            final View splitScreenText = splitScreenLayout.findViewById(R.id.duet_splitscreen_tv);
            splitScreenLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        splitScreenText.setAlpha(0.6f);
                    } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                        splitScreenText.setAlpha(1.0f);
                    }
                    return splitScreenLayout.onTouchEvent(event);
                }
            });
            montageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position, the id from options and the caller's tag.
                    listener.onItemClick(0, options.get(0), tag);
                    // Each call builds a new dialog, so this one is dismissed rather than kept.
                    dialog.dismiss();
                }
            });
            splitScreenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 1 pairs with the second id in options.
                    listener.onItemClick(1, options.get(1), tag);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Called after show(), with 295 and 210 dp converted to pixels for the current screen.
            ClickGuard.guardDialog(dialog, ScreenUtils.dpToPx(295), ScreenUtils.dpToPx(210));
        }
    }

    public static void showSongUnavailableAlert(Context context) {
        // The texts come from AppGlobals's context, so that context must exist as well as a
        // live caller context.
        if (context != null && AppGlobals.getContext() != null && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            // Passes false for the last showCancelable argument, which showAlertWithCallback names
            // canceledOnTouchOutside.
            new ConfirmDialogHelper().showCancelable(context, AppGlobals.getContext().getString(R.string.song_not_available), AppGlobals.getContext().getString(R.string.song_not_available_content), AppGlobals.getContext().getString(R.string.got_it), false);
        }
    }

    public static void showLoadSongFailAlert(Context context) {
        // Needs both the caller's context and AppGlobals's context, because the text is read from
        // the latter.
        if (context != null && AppGlobals.getContext() != null) {
            ConfirmDialogHelper helper = new ConfirmDialogHelper();
            helper.showText(context, AppGlobals.getContext().getString(R.string.error_loadsongfail));
        }
    }

    public static void showCompileMinLimitAlert(Context context, int minStoryCount) {
        if (context != null) {
            // The minimum count is passed as the single format argument of the content string.
            showAlert(context, context.getString(R.string.compile_story_alert_title), context.getString(R.string.compile_story_min_limit_alert_content, Integer.valueOf(minStoryCount)), context.getString(R.string.got_it));
        }
    }

    public static void showCompileMaxLimitAlert(Context context, int maxStoryCount) {
        if (context != null) {
            // The title comes from AppGlobals's context, while the body and button come from
            // the given context.
            showAlert(context, AppGlobals.getContext().getString(R.string.compile_story_alert_title), context.getString(R.string.compile_story_max_limit_alert_content, Integer.valueOf(maxStoryCount)), context.getString(R.string.got_it));
        }
    }

    public static void showImportFailAlert(Context context) {
        if (context != null) {
            ConfirmDialogHelper dialogHelper2 = new ConfirmDialogHelper();
            String title = context.getString(R.string.import_fail_title);
            String contentText = context.getString(R.string.import_fail_content);
            String got = context.getString(R.string.ok);
            // showConfirm takes the content, a flag of true, the button text and then the title,
            // in that order.
            dialogHelper2.showConfirm(context, contentText, true, got, title);
        }
    }

    public static void showCopyrightAlert(Context context) {
        ConfirmDialogHelper dialogHelper2 = new ConfirmDialogHelper();
        String title = context.getString(R.string.copyright_title);
        String contentText = context.getString(R.string.copyright_content);
        String got = context.getString(R.string.ok);
        dialogHelper2.showConfirm(context, contentText, true, got, title);
    }

    public static void showNotificationOptions(Context context, MusIosDialog.OnItemClickListener listener, Notification notification) {
        List<Integer> options = new LinkedList<>();
        options.add(206);
        // The notification becomes the dialog's tag.
        createIosDialog(context, notification, listener, "", -1, options).show();
    }

    public static void showEmptyFriendsAlert(Context context, ConfirmDialogHelper.ConfirmListener listener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        // Uses the friends title and button but the contacts content, and passes false as the last
        // showCancelable argument.
        helper.showCancelable(context, context.getString(R.string.alert_empty_fb_friends_title), context.getString(R.string.alert_empty_contacts_content), context.getString(R.string.alert_empty_fb_friends_button), false);
        helper.setListener(listener);
    }

    public static void showTrackOptions(Context context, MusIosDialog.OnItemClickListener listener, Track track) {
        List<Integer> options = new LinkedList<>();
        options.add(23);
        options.add(25);
        createIosDialog(context, track, listener, "", -1, options).show();
    }

    public static void showResetPasswordOptions(Context context, MusIosDialog.OnItemClickListener listener) {
        List<Integer> options = new LinkedList<>();
        options.add(28);
        options.add(300);
        // This is the only sheet here given a non-blank title, read from the reset-password
        // resource; its tag is null.
        createIosDialog(context, null, listener, context.getString(R.string.reset_password_with_cap), -1, options).show();
    }

    public static void showConfirmOptions(Context context, MusIosDialog.OnItemClickListener listener) {
        List<Integer> options = new LinkedList<>();
        options.add(41);
        options.add(42);
        createIosDialog(context, null, listener, "", -1, options).show();
    }

    public static void showSucceedAlert(Context context, ErrorDialogs.ConfirmCallback callback) {
        // The message is null, and the succeed string serves as the title.
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.succeed), null, context.getString(R.string.ok), false, callback);
    }

    public static void showCameraPermissionAlert(Context context, DialogInterface.OnClickListener listener) {
        // Built on the support AlertDialog instead of ConfirmDialogHelper. The cancel button has
        // no listener, so only the positive button reaches the caller's listener.
        new AlertDialog.Builder(context).setTitle(R.string.permission_request_title).setMessage(R.string.permission_request_camera_content).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, null).show();
    }

    public static void showWriteStoragePermissionAlert(Context context, ErrorDialogs.ConfirmCallback callback) {
        // Passes false for canceledOnTouchOutside; only the got-it press reaches the callback.
        ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title), context.getString(R.string.permission_request_write_storage_content), context.getString(R.string.got_it), false, callback);
    }

    public static void showUserOptions(Context context, User user, MusIosDialog.OnItemClickListener listener) {
        List<Integer> options = new LinkedList<>();
        options.add(201);
        createIosDialog(context, user, listener, "", -1, options).show();
    }

    public static void showUserMoreOptions(Context context, User user, MusIosDialog.OnItemClickListener listener) {
        List<Integer> options = new LinkedList<>();
        options.add(7);
        options.add(8);
        createIosDialog(context, user, listener, "", -1, options).show();
    }

    public static void showNotificationChoices(Context context, Notification notification, MusIosDialog.OnItemClickListener listener) {
        // Passes a null title to createIosDialog and uses listOf for the two ids.
        createIosDialog(context, notification, listener, null, -1, listOf(213, 214)).show();
    }

    /**
     * Returns false for null, for a finishing Activity, and for a ContextWrapper whose direct base
     * is a finishing Activity; every other context counts as alive. Only one wrapper level is
     * unwrapped, so a wrapper around a wrapper around a finishing Activity returns true.
     */
    public static boolean isContextAlive(Context context) {
        boolean alive = true;
        if (context == null) {
            return false;
        }
        // Activity is checked first because an Activity is itself a ContextWrapper and would
        // otherwise fall into the base-context branch.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                alive = false;
            }
        } else if ((context instanceof ContextWrapper) && (((ContextWrapper) context).getBaseContext() instanceof Activity) && ((Activity) ((ContextWrapper) context).getBaseContext()).isFinishing()) {
            return false;
        }
        return alive;
    }
}
