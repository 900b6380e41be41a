/*
 * Holds a typed BaseItemView subclass as a RecyclerView item view, so binding code can fetch it
 * without casting.
 */
package app.media;

import android.support.v7.widget.RecyclerView;

import com.talnenia.musically.uikit.recycleradapters.BaseItemView;

public class ItemViewHolder3<V extends BaseItemView> extends RecyclerView.ViewHolder {

    private V view;

    public ItemViewHolder3(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
