/*
 * RecyclerView holder that keeps its item view typed as a BaseItemView subtype, so getView needs
 * no cast.
 */
package app.media;

import android.support.v7.widget.RecyclerView;

import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;

/**
 * 列表项的 ViewHolder，持有对应的 BaseItemView
 */
public class ItemViewHolder<V extends BaseItemView> extends RecyclerView.ViewHolder {

    private V view;

    public ItemViewHolder(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
