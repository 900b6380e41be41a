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

/**
 * Top-song rows showing rank, cover, title, artist and a highlighted champion name.
 */
public class TopSongItemAdapter
  extends MusListAdapter<TopSong>
{
  private LayoutInflater mInflater;
  
  public TopSongItemAdapter(Context paramContext)
  {
    super(paramContext);
    this.mInflater = LayoutInflater.from(paramContext);
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView != null)
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    else
    {
      // Inflated against the parent so its layout params apply, but not attached. The list adds
      // the row itself.
      paramView = this.mInflater.inflate(R.layout.layout_item_top_song, paramViewGroup, false);
      localViewHolder = new ViewHolder(paramView);
      paramView.setTag(localViewHolder);
    }
    TopSong localTopSong = getItem(paramInt);
    // Ranks are stored from 0 and shown from 1. For example, rank 0 shows as "1".
    localViewHolder.rankTextView.setText(String.valueOf(localTopSong.getRank() + 1));
    FrescoImageHelper.loadImageWhenMeasured(localTopSong.getCover(), localViewHolder.albumImageView);
    localViewHolder.songTitleTextView.setText(localTopSong.getSong());
    localViewHolder.artistTextView.setText(localTopSong.getAuthor());
    // The champion name comes from user data, so it is escaped before being parsed as HTML.
    localViewHolder.championTextView.setText(Html.fromHtml(getAdapterContext().getString(R.string.champion) + "<font color='#5ED8DD'>" + TextUtils.htmlEncode(String.valueOf(localTopSong.getChampion())) + "</font>"));
    return paramView;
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
    
    public ViewHolder(View paramView)
    {
      ButterKnife.bind(this, paramView);
    }
  }
}
