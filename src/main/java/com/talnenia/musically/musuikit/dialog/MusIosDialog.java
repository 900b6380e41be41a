/*
 * Builds a simple list dialog from integer action ids. Each id becomes a label through
 * ActionItemFactory, and taps are reported back with the id and a caller tag. The builder exists
 * only when the constructor's context is non-null and not a finishing Activity; without it,
 * setItems, setTitle and show return doing nothing. Items and title go into the builder, so they
 * must be set before show. setCancelable only takes effect after show has stored the dialog.
 */
package com.talnenia.musically.musuikit.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import app.media.ActionItem;
import app.media.ActionItemFactory;

public class MusIosDialog implements DialogInterface.OnClickListener {

    /**
     * Holds the ids in the order given, so position i matches labels[i] and the which index of a
     * click.
     */
    private List<Integer> selectedIndexes = new LinkedList<>();
    private List<ActionItem> items = new LinkedList<>();
    private String[] labels;
    private AlertDialog dialog = null;
    private AlertDialog.Builder builder;
    private OnItemClickListener listener;
    private Object tag;

    private Context context;

    public MusIosDialog(Context context) {
        this.context = context;
        if (this.context == null || (this.context instanceof Activity && ((Activity) this.context).isFinishing())) return;
        builder = new MusAlertDialog.Builder(context);
    }

    public void setItems(Collection<Integer> items) {
        if (builder == null || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        selectedIndexes.clear();
        selectedIndexes.addAll(items);
        buildItems();
        builder.setItems(labels, this);
    }

    public void show() {
        if (builder == null || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        try {
            // Errors from showing are printed and swallowed, leaving dialog at its earlier value.
            dialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            // which indexes labels, so it maps straight back to the id. For ids [7, 3], tapping
            // the second row calls onItemClick(1, 3, tag).
            listener.onItemClick(which, selectedIndexes.get(which), tag);
        }
    }

    public MusIosDialog setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MusIosDialog setTitle(String title) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return this;
        if (builder != null) builder.setTitle(title);
        return this;
    }

    public MusIosDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected void buildItems() {
        items.clear();
        // Rebuilt from scratch on each call, so labels lines up with selectedIndexes after every
        // setItems.
        labels = new String[selectedIndexes.size()];
        for (int i = 0; i < selectedIndexes.size(); i++) {
            ActionItem item = ActionItemFactory.create(selectedIndexes.get(i), context);
            labels[i] = item.getLabel();
            items.add(item);
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index, int id, Object tag);
    }
}
