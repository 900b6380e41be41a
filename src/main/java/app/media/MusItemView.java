/*
 * Base for a list item view tied to a MusAdapter. It inflates one layout, keeps the context,
 * adapter, last bound position and the two listeners, and lets subclasses look up child views by
 * id. bindPosition only records the position, so subclasses override it to show the item.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.media.ItemListeners.OnItemEventListener;
import app.media.ItemListeners.OnItemSelectListener;

import com.talnenia.musically.musuikit.adapter.MusAdapter;

public class MusItemView<T> {
    protected final View itemView;
    protected Context context;
    protected OnItemEventListener eventListener;
    protected OnItemSelectListener selectListener;
    protected MusAdapter adapter;
    protected int position;

    public MusItemView(Context context, ViewGroup parent, int layout) {
        this.context = context;
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the view itself.
        itemView = LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public void setAdapter(MusAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindPosition(int position, T item) {
        // The item is ignored here, and the position stays at the last bound value until the next
        // call.
        this.position = position;
    }

    /**
     * The return type is inferred from the assignment, so a mismatched view type fails with
     * ClassCastException at the caller.
     */
    protected <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public View getItemView() {
        return itemView;
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setEventListener(OnItemEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
