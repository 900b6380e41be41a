package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder which help easy to use custom view
 */
public class ViewHolder<V extends View> extends RecyclerView.ViewHolder {
    /**
     * The item view
     */
    private V view;

    /**
     * Construct an view holder instance with default view property.
     */
    public ViewHolder(V view) {
        // The same view goes to the superclass as itemView and is kept typed as V, so getView
        // needs no cast.
        super(view);
        this.view = view;
    }

    /**
     * Retrieves the view.
     *
     * @return The view
     */
    public V getView() {
        return this.view;
    }
}
