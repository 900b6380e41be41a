/*
 * RecyclerView holder whose item view is a BaseItemView, kept with its exact type V so
 * getContentView returns it without a cast.
 */
package app.media;

import android.support.v7.widget.RecyclerView;

import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;

public class LiveItemViewHolder<V extends BaseItemView> extends RecyclerView.ViewHolder
{
    private V contentView;

    public LiveItemViewHolder(V contentView) {
        super(contentView);
        this.contentView = contentView;
    }

    public V getContentView() {
        return contentView;
    }
}
