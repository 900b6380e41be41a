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
  /**
   * Deletion is allowed by default.
   */
  private boolean mReorderable = true;
  
  public ReorderPrivatesAdapter(Context paramContext)
  {
    super(paramContext);
    int i = getAdapterContext().getResources().getInteger(R.integer.gv_column_privates);
    // 6 dp is taken off before splitting. For example, at 3x density, (1080 - 18) / 3 = 354 px per
    // square cell.
    this.mItemWidth= ((ScreenUtils.getStoredScreenWidth() - ScreenUtils.dpToPx(6)) / i);
    this.mItemHeight= this.mItemWidth;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    if (paramView == null)
    {
      localView = new PhotoThumbView(paramViewGroup.getContext());
      localView.setLayoutParams(new AbsListView.LayoutParams(this.mItemWidth, this.mItemHeight));
      ((PhotoThumbView) localView).setOnPhotoViewDeletedListener(this);
    }
    Long localLong = getItem(paramInt);
    ((PhotoThumbView)localView).bindMusical(paramInt, localLong);
    return localView;
  }
  
  @Override
  public void onPhotoDeleted(int paramInt)
  {
    // When reordering is off, delete requests leave the list unchanged.
    if (this.mReorderable)
    {
      getItems().remove(paramInt);
      notifyDataSetChanged();
    }
  }
  
  public void setReorderable(boolean paramBoolean)
  {
    this.mReorderable = paramBoolean;
  }
}
