/*
 * ListView adapter for a top-song chart. Each row is inflated from layout_item_top_song, and a
 * Butter Knife ViewHolder kept as the row's tag gives its rank, cover, title, artist and champion
 * views. getView fills these views from the TopSong at each position, loading the cover with
 * Fresco once the image view is measured.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;

public class TopSongItemAdapter
  extends MusListAdapter<TopSong>
{
  private LayoutInflater mInflater;
  
  public TopSongItemAdapter(Context context)
  {
    super(context);
    this.mInflater = LayoutInflater.from(context);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView != null)
    {
      // Recycled rows skip inflation and binding, and reuse their cached holder.
      holder = (ViewHolder)convertView.getTag();
    }
    else
    {
      convertView = this.mInflater.inflate(R.layout.layout_item_top_song, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    TopSong topSong = getItem(position);
    // Ranks start at zero and are shown starting at one, so rank 0 is shown as "1".
    holder.rankTextView.setText(String.valueOf(topSong.getRank() + 1));
    // The cover loads only after the image view has been measured.
    FrescoImageHelper.loadImageWhenMeasured(topSong.getCover(), holder.albumImageView);
    holder.songTitleTextView.setText(topSong.getSong());
    holder.artistTextView.setText(topSong.getAuthor());
    // The champion name comes from user data, so it is escaped before being parsed as HTML.
    holder.championTextView.setText(Html.fromHtml(getAdapterContext().getString(R.string.champion) + "<font color='#5ED8DD'>" + TextUtils.htmlEncode(String.valueOf(topSong.getChampion())) + "</font>"));
    return convertView;
  }
  
  public static class ViewHolder
  {
    @BindView(R.id.album_image_view)
    SimpleDraweeView albumImageView;
    @BindView(R.id.artist_text_view)
    FontableTextView artistTextView;
    @BindView(R.id.champion_text_view)
    FontableTextView championTextView;
    @BindView(R.id.rank_text_view)
    FontableTextView rankTextView;
    @BindView(R.id.song_title_text_view)
    FontableTextView songTitleTextView;
    
    public ViewHolder(View view)
    {
      // Fills the @BindView fields through TopSongItemAdapter$ViewHolder_ViewBinding, which throws
      // if any of the five views is missing.
      ButterKnife.bind(this, view);
    }
  }
}
