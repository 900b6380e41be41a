package com.talnenia.musically.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

/**
 * Fills and clears the five view fields of a TopSongItemAdapter ViewHolder. unbind may run once; a
 * second call throws because target is already null.
 */
public class TopSongItemAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  private TopSongItemAdapter.ViewHolder target;
  
  public TopSongItemAdapter$ViewHolder_ViewBinding(TopSongItemAdapter.ViewHolder paramViewHolder, View paramView)
  {
    this.target = paramViewHolder;
    // Each lookup throws if its id is missing or the view has another type. A layout lacking any
    // of these views therefore fails here, not later when text is set.
    paramViewHolder.rankTextView= Utils.findRequiredViewAsType(paramView, R.id.rank_text_view, "field 'rankTextView'", FontableTextView.class);
    paramViewHolder.albumImageView= Utils.findRequiredViewAsType(paramView, R.id.album_image_view, "field 'albumImageView'", SimpleDraweeView.class);
    paramViewHolder.songTitleTextView= Utils.findRequiredViewAsType(paramView, R.id.song_title_text_view, "field 'songTitleTextView'", FontableTextView.class);
    paramViewHolder.artistTextView= Utils.findRequiredViewAsType(paramView, R.id.artist_text_view, "field 'artistTextView'", FontableTextView.class);
    paramViewHolder.championTextView= Utils.findRequiredViewAsType(paramView, R.id.champion_text_view, "field 'championTextView'", FontableTextView.class);
  }
  
  @Override
  public void unbind()
  {
    TopSongItemAdapter.ViewHolder localViewHolder = this.target;
    if (localViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so any later unbind call is rejected. Nulling the
    // fields drops the holder's references to the row views.
    this.target = null;
    localViewHolder.rankTextView= null;
    localViewHolder.albumImageView= null;
    localViewHolder.songTitleTextView= null;
    localViewHolder.artistTextView= null;
    localViewHolder.championTextView= null;
  }
}
