/*
 * Builds a list-style AlertDialog from integer option ids and reports the chosen one to a
 * listener. The builder is created only if the context was usable at construction, and each method
 * that touches it repeats the check that the context is non-null and, if it is an Activity, not
 * finishing. Callers set the title, listener and tag, then call showItems, which turns ids into
 * labels through DialogItemFactory, and finally call show. A tap dismisses the dialog and passes
 * the row index, the id at that row and the tag to the listener.
 */
package com.talnenia.chatsdk.chat.common.uis.iosdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ChatIosDialog implements DialogInterface.OnClickListener {

    private ItemSelectListener listener;
    /**
     * Ids in display order; position i matches items[i] and the which value later given to
     * onClick.
     */
    private List<Integer> selectedIds = new LinkedList<Integer>();
    private List<DialogItem> options = new LinkedList<DialogItem>();

    private String[] items;
    private Object tag;
    private Context context;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog = null;

    public ChatIosDialog(Context context) {
        this.context = context;
        // Without a builder, every later call that needs one does nothing, so a finishing Activity
        // never gets a dialog.
        if (this.context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()))
            builder = new AlertDialog.Builder(context);
    }

    public void showItems(Collection<Integer> items) {
        if (builder != null && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            selectedIds.clear();
            // Replaces rather than merges, so repeated calls show only the latest ids.
            selectedIds.addAll(items);
            buildItems();
            // Labels must be built first because setItems takes the array as it stands; this
            // object becomes the row click handler.
            builder.setItems(this.items, this);
        }
    }

    public void show() {
        if (builder != null && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                // Exceptions from showing are printed and swallowed, and alertDialog then keeps
                // its previous value.
                alertDialog = builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        if (listener != null) {
            // For example, ids [1, 2] and a tap on the second row call onItemSelected(1, 2, tag).
            listener.onItemSelected(which, selectedIds.get(which), tag);
        }
    }

    public ChatIosDialog setListener(ItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public ChatIosDialog setTitle(String title) {
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()) && builder != null) {
            builder.setTitle(title);
        }
        return this;
    }

    public ChatIosDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected void buildItems() {
        options.clear();
        // Rebuilt to match the id count; an empty id collection gives a dialog with no rows.
        items = new String[selectedIds.size()];
        DialogItem item;

        for (int i = 0; i < selectedIds.size(); i++) {
            item = DialogItemFactory.createItem(selectedIds.get(i), context);
            items[i] = item.getLabel();
            options.add(item);
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int i, int id, Object tag);
    }
}
