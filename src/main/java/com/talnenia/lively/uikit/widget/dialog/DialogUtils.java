/*
 * Builds and shows dialogs. The createDialog overloads make a MusDialog from a list of item ids,
 * setting the title only when it is non-empty. They wire a click listener plus either a tag or a
 * DialogListener, and toIntList turns id varargs into the list they take. The show methods build a
 * themed, non-cancelable AlertDialog, fill any empty title or button text with default strings,
 * and do nothing when the context is a finishing Activity.
 */
package com.talnenia.lively.uikit.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talnenia.lively.common.util.LiveStringUtils;
import com.talnenia.lively.uikit.R;

import java.util.LinkedList;
import java.util.List;

public class DialogUtils {

    /**
     * Delegates to the five-argument overload with a null tag.
     */
    public static MusDialog createDialog(Context context, MusDialog.OnItemClickListener type, String title, List<Integer> items) {
        return createDialog(context, type, title, items, null);
    }

    public static MusDialog createDialog(Context context, MusDialog.OnItemClickListener type, String title, List<Integer> items, Object tag) {
        MusDialog dialog = new MusDialog(context);
        // An empty or null title is not passed on, so the dialog keeps whatever title it had from
        // construction.
        if (LiveStringUtils.notEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOnItemClickListener(type).setTag(tag).setItems(items);
        return dialog;
    }

    /**
     * Unlike the tag overload, this one registers a DialogListener and sets no tag.
     */
    public static MusDialog createDialog(Context context, MusDialog.OnItemClickListener type, MusDialog.DialogListener listener, String title, List<Integer> items) {
        MusDialog dialog = new MusDialog(context);
        if (LiveStringUtils.notEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOnItemClickListener(type).setListener(listener).setItems(items);
        return dialog;
    }

    /**
     * Copies the ids in argument order into a new LinkedList, and no ids gives an empty list. For
     * example, toIntList(0, 4, 8) returns [0, 4, 8].
     */
    public static List<Integer> toIntList(int... ids) {
        List<Integer> list = new LinkedList<>();
        for (int id : ids) {
            list.add(id);
        }
        return list;
    }


    public static void showConfirmDialog(Context context, String title, String text, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        // When the context is a finishing Activity, the method returns without showing anything,
        // so neither listener ever runs.
        if(context instanceof Activity) {
            if(((Activity)context).isFinishing()) {
                return;
            }
        }

        // Empty strings fall back to defaults, so a call that passes only a message still gets a
        // title and two labelled buttons.
        if (LiveStringUtils.isEmpty(title)) {
            title = context.getString(R.string.error_occurred);
        }
        if (LiveStringUtils.isEmpty(negativeText)) {
            negativeText = context.getString(R.string.cancel);
        }
        if (LiveStringUtils.isEmpty(positiveText)) {
            positiveText = context.getString(R.string.accept);
        }
        // The dialog is not cancelable, so the back key or a tap outside it does not dismiss it;
        // the user must press one of the buttons.
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false)
                .show();
    }

    public static void showInfoDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        // An empty message returns before the Activity check, so no dialog appears and the
        // listener never runs.
        if (LiveStringUtils.isEmpty(message)) {
            return;
        }
        if(context instanceof Activity) {
            if(((Activity)context).isFinishing()) {
                return;
            }
        }

        if (LiveStringUtils.isEmpty(title)) {
            title = context.getString(R.string.error_occurred);
        }
        if (LiveStringUtils.isEmpty(buttonText)) {
            buttonText = context.getString(R.string.got_it);
        }

        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, onClickListener)
                .setCancelable(false)
                .show();
    }

    /**
     * With a null listener, pressing the button still closes the dialog, but no callback runs.
     */
    public static void showInfoDialog(Context context, String title, String message, String buttonText) {
        showInfoDialog(context, title, message, buttonText, null);
    }

}
