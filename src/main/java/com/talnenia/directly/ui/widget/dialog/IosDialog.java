/*
 * Wraps an AlertDialog.Builder to show a list of IndexedText choices and report which one was
 * tapped, along with that choice's own position and a caller-set tag. Callers configure it
 * fluently, call showDialog to load the items into the builder, and then call createDialog to
 * display it. The order matters, because createDialog shows whatever the builder holds at that
 * moment. The constructors, showDialog, createDialog and setTitle check that the context is
 * present and is not a finishing Activity, and otherwise quietly do nothing.
 */
package com.talnenia.directly.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import app.media.IndexedText;

public class IosDialog implements DialogInterface.OnClickListener {

    /**
     * which is the tapped row index, while position comes from the matching IndexedText, so the
     * two can differ.
     */
    public interface ItemClickListener {
        void onItemClick(int which, int position, Object tag);
    }

    private ItemClickListener listener;
    private AlertDialog.Builder builder;
    private Context context;
    private String[] itemLabels;
    private List<IndexedText> choices = new LinkedList<IndexedText>();

    private Object tag;

    private AlertDialog dialog = null;

    public IosDialog(Context context) {
        this.context = context;
        // builder stays null for a null context or a finishing Activity, and every later builder
        // call then returns early.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            builder = new AlertDialog.Builder(context);
        }
    }

    public IosDialog(Context context, int themeId) {
        this.context = context;
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            builder = new AlertDialog.Builder(context, themeId);
        }
    }

    public void showDialog(Collection<IndexedText> choices) {
        if (this.builder == null || context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        // The choices are kept in an internal list so that onClick can map a row index back to its
        // IndexedText even if the caller later changes its own collection.
        this.choices.clear();
        this.choices.addAll(choices);
        buildItemLabels();

        builder.setItems(itemLabels, this);
    }

    public void createDialog() {
        if (builder == null || context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        try {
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
            listener.onItemClick(which, choices.get(which).getPosition(), tag);
        }
    }

    public IosDialog setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public IosDialog setTitle(String title) {
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            if (builder != null) {
                builder.setTitle(title);
            }
        }
        return this;
    }

    public IosDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    private void buildItemLabels() {
        itemLabels = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            itemLabels[i] = choices.get(i).getText();
        }
    }
}
