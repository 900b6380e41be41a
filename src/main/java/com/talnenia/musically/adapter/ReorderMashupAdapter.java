/*
 * Grid adapter that shows each MusicalBean as a square PhotoThumbView built from its preview URL.
 * When a tile reports a delete, the item at that tile's position is removed and the grid is
 * refreshed.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.slideshow.PhotoThumbView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;

import app.media.ScreenUtils;
import app.media.StringUtils2;

public class ReorderMashupAdapter
  extends MusListAdapter<MusicalBean>
  implements PhotoThumbView.PhotoViewDeletedListener
{
  private int mItemHeight;
  private int mItemWidth;
  
  public ReorderMashupAdapter(Context context)
  {
    super(context);
    int i = getAdapterContext().getResources().getInteger(R.integer.gv_column_privates);
    // Tiles are square and split the stored screen width evenly; a 1080 px width and 3 columns
    // give 360 x 360 tiles.
    this.mItemWidth= (ScreenUtils.getStoredScreenWidth() / i);
    this.mItemHeight= this.mItemWidth;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    // Size and delete listener are set only when a new tile is created, because recycled tiles
    // already have both.
    if (convertView == null)
    {
      view = new PhotoThumbView(parent.getContext());
      view.setLayoutParams(new AbsListView.LayoutParams(this.mItemWidth, this.mItemHeight));
      ((PhotoThumbView) view).setOnPhotoViewDeletedListener(this);
    }
    MusicalBean musical = getItem(position);
    // A blank preview URL is passed as a null Uri instead of being parsed.
    Uri uri = StringUtils2.isBlank(musical.getPreviewUrl()) ? null : Uri.parse(musical.getPreviewUrl());
    ((PhotoThumbView)view).bindUri(position, uri);
    return view;
  }
  
  @Override
  public void onPhotoDeleted(int position)
  {
    // The position reported here is the one given to bindUri, so it indexes the current item list.
    getItems().remove(position);
    notifyDataSetChanged();
  }
}
