/*
 * Grid adapter for slideshow photos, each shown as a square PhotoThumbView whose side comes from
 * the gv_column_slide_show column count. When a tile reports a delete, the photo is removed, the
 * grid is refreshed, and an optional OnPhotoDeletedListener is told that the list changed.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.customview.slideshow.PhotoThumbView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.ScreenUtils;

public class SlideShowAdapter
  extends MusListAdapter<SlideShowPhoto>
  implements PhotoThumbView.PhotoViewDeletedListener
{
  private int mItemHeight;
  private int mItemWidth;
  private OnPhotoDeletedListener mListener;
  
  public SlideShowAdapter(Context context)
  {
    super(context);
    int i = getAdapterContext().getResources().getInteger(R.integer.gv_column_slide_show);
    // Example: with 4 columns, a 1080 px screen and dpToPx(6) equal to 18, each tile is (1080 -
    // 18) / 4 = 265 px, since integer division drops the remainder.
    this.mItemWidth= ((ScreenUtils.getStoredScreenWidth() - ScreenUtils.dpToPx(6)) / i);
    this.mItemHeight= this.mItemWidth;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (convertView == null)
    {
      view = new PhotoThumbView(parent.getContext());
      view.setLayoutParams(new AbsListView.LayoutParams(this.mItemWidth, this.mItemHeight));
      ((PhotoThumbView) view).setOnPhotoViewDeletedListener(this);
    }
    ((PhotoThumbView)view).bindPhoto(getItem(position), position, this.mItemWidth);
    return view;
  }
  
  @Override
  public void onPhotoDeleted(int position)
  {
    getItems().remove(position);
    notifyDataSetChanged();
    // The listener runs only after the list change has been made and announced, so it sees the
    // shorter list.
    if (this.mListener != null) {
      this.mListener.onChanged();
    }
  }
  
  public void setListener(OnPhotoDeletedListener listener)
  {
    this.mListener = listener;
  }
  
  public static interface OnPhotoDeletedListener
  {
    public void onChanged();
  }
}
