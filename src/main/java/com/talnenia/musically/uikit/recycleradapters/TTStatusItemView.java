/*
 * Item view showing one line of status text from layout_muse_status_item. statusView is looked up
 * in onViewCreated, which BaseItemView calls after inflating. So the view is already set by the
 * time bind or setStatus runs.
 */
package com.talnenia.musically.uikit.recycleradapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnenia.musically.uikit.R;

import app.media.ItemWrapper;

public class TTStatusItemView extends BaseItemView
{
  private TextView statusView;

  public TTStatusItemView(Context context)
  {
    super(context);
  }

  public TTStatusItemView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public int getLayoutResId()
  {
    return R.layout.layout_muse_status_item;
  }

  @Override
  public void onViewCreated()
  {
    super.onViewCreated();

    statusView = (TextView) this.findViewById(R.id.tv_status);
  }

  @Override
  public void bind(ItemWrapper item)
  {
    super.bind(item);
    Object itemVal = item.getValue();
    // Values that are not Strings are ignored, so a recycled view keeps its previous text.
    if (itemVal instanceof String)
    {
      statusView.setText((String) itemVal);
    }
  }
  
  public void setStatus(String status)
  {
    statusView.setText(status);
  }
  
  
}
