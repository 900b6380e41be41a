/*
 * Base RecyclerView view holder that inflates its own layout. It gives subclasses the context, the
 * MusRecyclerViewAdapter and an event channel. Subclasses override bindData to fill their views.
 * dispatchEvent forwards a view event to the OnItemEventListener when one is set and drops it
 * otherwise.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import app.media.ItemListeners.OnItemEventListener;
import app.media.ItemListeners.OnItemSelectListener;

import com.talnenia.musically.musuikit.adapter.MusRecyclerViewAdapter;

public class MusViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;
    protected OnItemEventListener eventListener;
    protected OnItemSelectListener selectListener;
    protected MusRecyclerViewAdapter adapter;

    public MusViewHolder(Context context, int layout) {
        // The view is inflated before the holder exists, with no parent, and becomes itemView
        // through the super call.
        super(LayoutInflater.from(context).inflate(layout, null, false));
        this.context = context;
    }

    /**
     * Empty by default, so a holder that does not override it shows its layout unchanged.
     */
    public void bindData(int position, T data) {

    }

    public void setAdapter(MusRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    protected <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void dispatchEvent(View view, int position, Object item, String event) {
        if (eventListener != null) {
            eventListener.onItemEvent(view, position, item, event);
        }
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setEventListener(OnItemEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Compares type with the adapter's selected position, so setAdapter must have been called
     * first.
     */
    public boolean matchesType(int type) {
        return adapter.getSelectedPosition() == type;
    }
}
