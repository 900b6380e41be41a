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

/**
 * Grid of square mashup thumbnails. Deleting a thumbnail removes that item from the list.
 */
public class ReorderMashupAdapter
  extends MusListAdapter<MusicalBean>
  implements PhotoThumbView.PhotoViewDeletedListener
{
  private int mItemHeight;
  private int mItemWidth;
  
  public ReorderMashupAdapter(Context paramContext)
  {
    super(paramContext);
    int i = getAdapterContext().getResources().getInteger(R.integer.gv_column_privates);
    // Each column gets an equal share of the screen width, with the remainder dropped. For
    // example, 1080 px over 3 columns gives 360 px. The height matches, so cells are square.
    this.mItemWidth= (ScreenUtils.getStoredScreenWidth() / i);
    this.mItemHeight= this.mItemWidth;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    if (paramView == null)
    {
      localView = new PhotoThumbView(paramViewGroup.getContext());
      // Size and listener are set only on newly created views. Recycled views keep them.
      localView.setLayoutParams(new AbsListView.LayoutParams(this.mItemWidth, this.mItemHeight));
      ((PhotoThumbView) localView).setOnPhotoViewDeletedListener(this);
    }
    MusicalBean localMusicalBean = getItem(paramInt);
    // A blank preview URL binds null instead of a parsed Uri.
    Uri localUri = StringUtils2.isBlank(localMusicalBean.getPreviewUrl()) ? null : Uri.parse(localMusicalBean.getPreviewUrl());
    ((PhotoThumbView)localView).bindUri(paramInt, localUri);
    return localView;
  }
  
  @Override
  public void onPhotoDeleted(int paramInt)
  {
    // Removing shifts later items down by one. The full refresh rebinds them with their new
    // positions.
    getItems().remove(paramInt);
    notifyDataSetChanged();
  }
}
