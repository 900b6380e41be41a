package com.talnenia.lively.uikit.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list dialog of option ids. Each id gets its label from DialogItemFactory; destructive items
 * are shown in red. A tap dismisses the dialog and reports the item's id with the dialog's tag.
 */
public class MusDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private final Context context;
    private final List<Integer> itemIds = new ArrayList<>();
    private String title;
    private Object tag;
    private OnItemClickListener itemClickListener;
    private DialogListener dialogListener;
    private AlertDialog dialog;

    public MusDialog(Context context) {
        this.context = context;
    }

    public MusDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MusDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MusDialog setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public MusDialog setListener(DialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    public MusDialog setItems(Collection<Integer> items) {
        itemIds.clear();
        if (items != null) {
            itemIds.addAll(items);
        }
        return this;
    }

    /**
     * Nothing is shown for a null context or a finishing Activity.
     */
    public void show() {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        CharSequence[] labels = new CharSequence[itemIds.size()];
        for (int i = 0; i < itemIds.size(); i++) {
            DialogItem item = DialogItemFactory.createItem(itemIds.get(i), context);
            if (item.isDestructive()) {
                SpannableString label = new SpannableString(item.getText());
                label.setSpan(new ForegroundColorSpan(Color.RED), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                labels[i] = label;
            } else {
                labels[i] = item.getText();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(labels, this);
        if (title != null) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dismiss();
        if (itemClickListener != null && which >= 0 && which < itemIds.size()) {
            itemClickListener.onItemClick(itemIds.get(which), tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogListener != null) {
            dialogListener.onDismiss(tag);
        }
    }

    /**
     * Hears which item was picked: its id (not its position) and the dialog's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int id, Object tag);
    }

    /**
     * Hears that the dialog went away, after a pick or a cancel.
     */
    public interface DialogListener {
        void onDismiss(Object tag);
    }
}
