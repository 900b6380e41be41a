/*
 * Wraps an AlertDialog.Builder to show a plain list of actions chosen by id and report the tapped
 * one. Calls go in order: optional setTitle, setListener and setTag, then show(ids), which only
 * fills the builder's rows with DialogItemFactory labels, then create(), which actually displays
 * the dialog; setCancelable has effect only after create. A tap dismisses the dialog and hands the
 * listener the row position, the id at that position and the tag.
 */
package com.talnenia.musically.musuikit.iosdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MusIosDialog implements DialogInterface.OnClickListener {

    private AlertDialog.Builder builder;

    private List<Integer> itemIds = new LinkedList<Integer>();

    private List<DialogItem> items = new LinkedList<DialogItem>();

    private String[] labels;

    private Object tag;

    private Context context;

    private OnItemSelectedListener listener;

    private AlertDialog alertDialog = null;

    /**
     * A null context or a finishing Activity leaves builder null, and every later call that needs
     * the builder then returns without doing anything.
     */
    public MusIosDialog(Context context) {
        this.context = context;
        if (this.context == null || (this.context instanceof Activity &&
                ((Activity) context).isFinishing())) {
            return;
        } else {
            builder = new AlertDialog.Builder(context);
        }
    }

    public void show(Collection<Integer> itemIds) {
        if (builder == null || context == null) {
            return;
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
        }

        // Copies the ids so a tap's position indexes the same order used to build the labels;
        // later changes to the caller's collection do not reach the dialog.
        this.itemIds.clear();
        this.itemIds.addAll(itemIds);
        buildItems();
        builder.setItems(labels, this);
    }

    public void create() {
        if (builder == null || context == null) {
            return;
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return ;
            }
        }

        // builder.show() both creates and displays the dialog; if it throws, the trace is printed
        // and alertDialog stays null, so onClick skips dismiss and setCancelable does nothing.
        try {
            alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(listener != null) {
            // which is the row index, so show([200, 207]) followed by a tap on the second row
            // reports position 1 and id 207.
            listener.onItemSelected(which, this.itemIds.get(which), this.tag);
        }
    }

    public MusIosDialog setListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public MusIosDialog setTitle(String message) {
        if (context != null) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return this;
            }
            if (builder == null) {
                return this;
            }

            builder.setTitle(message);
        }
        return this;
    }

    public MusIosDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected void buildItems() {
        items.clear();
        labels = new String[itemIds.size()];

        for(int index = 0; index < itemIds.size(); index++) {
            DialogItem item = DialogItemFactory.createItem(itemIds.get(index), context);
            labels[index] = item.getLabel();
            items.add(item);
        }
    }

    public void setCancelable(boolean cancelable) {
        if (alertDialog != null) {
            alertDialog.setCancelable(cancelable);
        }
    }

    public static interface OnItemSelectedListener {

        public void onItemSelected(int position, int itemId, Object tag);
    }
}
