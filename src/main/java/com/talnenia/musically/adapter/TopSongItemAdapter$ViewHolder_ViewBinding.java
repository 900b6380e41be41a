/*
 * Butter Knife binder for TopSongItemAdapter.ViewHolder. The constructor finds the five required
 * views by id, casts them to FontableTextView or SimpleDraweeView, and stores them in the holder.
 * unbind clears the target first and then nulls each field, so calling unbind a second time
 * throws.
 */
package com.talnenia.musically.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class TopSongItemAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  private TopSongItemAdapter.ViewHolder target;
  
  public TopSongItemAdapter$ViewHolder_ViewBinding(TopSongItemAdapter.ViewHolder holder, View source)
  {
    this.target = holder;
    // Each lookup throws when its id is missing from the layout, and the quoted field description
    // names the field in the error.
    holder.rankTextView= Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTextView'", FontableTextView.class);
    holder.albumImageView= Utils.findRequiredViewAsType(source, R.id.album_image_view, "field 'albumImageView'", SimpleDraweeView.class);
    holder.songTitleTextView= Utils.findRequiredViewAsType(source, R.id.song_title_text_view, "field 'songTitleTextView'", FontableTextView.class);
    holder.artistTextView= Utils.findRequiredViewAsType(source, R.id.artist_text_view, "field 'artistTextView'", FontableTextView.class);
    holder.championTextView= Utils.findRequiredViewAsType(source, R.id.champion_text_view, "field 'championTextView'", FontableTextView.class);
  }
  
  @Override
  public void unbind()
  {
    TopSongItemAdapter.ViewHolder holder = this.target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Setting the target to null before clearing the fields is what makes a repeated unbind fail
    // at the check above.
    this.target = null;
    holder.rankTextView= null;
    holder.albumImageView= null;
    holder.songTitleTextView= null;
    holder.artistTextView= null;
    holder.championTextView= null;
  }
}
