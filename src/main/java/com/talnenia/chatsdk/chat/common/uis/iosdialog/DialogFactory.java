/*
 * Helpers that assemble two kinds of dialog: an option list backed by ChatIosDialog, and a
 * one-field rename prompt built directly on AlertDialog.
 */
package com.talnenia.chatsdk.chat.common.uis.iosdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirEditText;
import com.talnenia.lively.common.util.LiveStringUtils;

import java.util.List;

public class DialogFactory {

    /**
     * An empty or null title leaves the dialog untitled.
     */
    public static ChatIosDialog create(Context context, Object tag, ChatIosDialog.ItemSelectListener listener, String title, int id, List<Integer> selectedIds) {
        ChatIosDialog dialog = new ChatIosDialog(context);
        if (LiveStringUtils.isNotEmpty(title)) {
            dialog.setTitle(title);
        }
        // showItems runs last, after listener and tag are set; it does not display anything, so
        // the caller must still call show() on the returned dialog.
        dialog.setListener(listener).setTag(tag).showItems(selectedIds);

        return dialog;
    }

    /**
     * Shows the prompt at once and returns its text field, so the positive-button listener can
     * read the typed name from it.
     */
    public static AvenirEditText createRenameDialog(Context context, String title, String placeholder, DialogInterface.OnClickListener listener) {

        // The single-argument constructor reads no attributes, so this field keeps the platform
        // default typeface.
        AvenirEditText text = new AvenirEditText(context);
        text.setPadding(50, 30, 20, 5);
        text.setBackground(null);
        text.setHint(placeholder);

         AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title).setView(text).setNegativeButton("Cancel", null);

        b.setPositiveButton("rename", listener);
        b.show();

        return text;
    }
}
