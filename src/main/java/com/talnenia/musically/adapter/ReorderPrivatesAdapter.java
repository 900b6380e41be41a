/*
 * Grid adapter that shows musical ids as square PhotoThumbView tiles for reordering. Deleting a
 * tile removes its id only while mReorderable is true.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.slideshow.PhotoThumbView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.ScreenUtils;

public class ReorderPrivatesAdapter
  extends MusListAdapter<Long>
  implements PhotoThumbView.PhotoViewDeletedListener
{
  private int mItemHeight;
  private int mItemWidth;
  private boolean mReorderable = true;
  
  public ReorderPrivatesAdapter(Context context)
  {
    super(context);
    int i = getAdapterContext().getResources().getInteger(R.integer.gv_column_privates);
    // 6 dp is taken off the screen width before dividing by the column count; if dpToPx(6) gives
    // 18, a 1080 px screen with 3 columns gives (1080 - 18) / 3 = 354 px tiles.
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
    Long musicalId = getItem(position);
    ((PhotoThumbView)view).bindMusical(position, musicalId);
    return view;
  }
  
  @Override
  public void onPhotoDeleted(int position)
  {
    // With reordering turned off, delete events from tiles are ignored and the list stays as it
    // is.
    if (this.mReorderable)
    {
      getItems().remove(position);
      notifyDataSetChanged();
    }
  }
  
  public void setReorderable(boolean reorderable)
  {
    this.mReorderable = reorderable;
  }
}
