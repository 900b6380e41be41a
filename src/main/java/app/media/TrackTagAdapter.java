/*
 * Shows track tags as rows with a name and cover image, and hands clicks to the listener each
 * holder gets when it is created.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.core.model.track.TrackTagModel;

import java.util.List;

public class TrackTagAdapter extends RecyclerView.Adapter {
  private List<TrackTagModel> tags;
  /**
   * Passed to holders only in createTagHolder, so holders made earlier keep the value set before
   * them.
   */
  private ChatItemListener listener;

  public TrackTagAdapter() {
    setHasStableIds(true);
  }

  public void setTags(List<TrackTagModel> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }

  public void setListener(ChatItemListener listener) {
    this.listener = listener;
  }

  /**
   * Uses the tag's own id as the stable id, or the position when there is no tag.
   */
  @Override
  public long getItemId(int position) {
    TrackTagModel model = getTag(position);
    return model != null ? model.getTagId() : position;
  }

  public TrackTagViewHolder createTagHolder(ViewGroup parent, int device) {
    TrackTagViewHolder holder = new TrackTagViewHolder(parent);
    holder.setListener(listener);
    return holder;
  }

  public void bindTagHolder(TrackTagViewHolder holder, int position) {
    bindTagView(holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int device) {
    return createTagHolder(parent, device);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindTagHolder((TrackTagViewHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return tags != null ? tags.size() : 0;
  }

  public TrackTagModel getTag(int position) {
    return tags != null ? tags.get(position) : null;
  }

  /**
   * A null tag leaves name and cover as they were but still sets the spacing. Positions 0 to 2
   * show the top space; position 4 gives 4 / 3 = 1, so it hides.
   */
  private void bindTagView(TrackTagViewHolder holder, int position) {
    TrackTagModel tag = getTag(position);
    if (tag != null) {
      holder.setName(tag.getDisplayName());
      holder.setCover(tag.getCoverUri());
    }
    // only the first row of three gets the top spacing
    holder.setTopSpaceVisible(position / 3 == 0);
  }
}
