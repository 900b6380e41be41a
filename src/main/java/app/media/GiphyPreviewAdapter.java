/*
 * Shows GIF previews through SectionedAdapter. It creates a new GiphyPreviewItemView for each
 * holder and binds the item at each position to it, keeping no state of its own.
 */
package app.media;

import android.view.ViewGroup;

import com.talnenia.directly.wrapper.messagelist.giphy.widget.GiphyPreviewItemView;

public class GiphyPreviewAdapter extends SectionedAdapter {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiphyHolder(parent, viewType);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
    }

    public ItemViewHolder createGiphyHolder(ViewGroup parent, int viewType) {
        GiphyPreviewItemView giphyView = new GiphyPreviewItemView(parent.getContext());
        return new ItemViewHolder(giphyView);
    }

}
