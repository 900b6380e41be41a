/*
 * Adapter for a list of ActivityConfig entries, each shown with its title and an icon loaded by
 * Fresco. MusAdapter calls createViewHolder to build each row holder, and then bindPosition to
 * fill it.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.adapter.MusAdapter;
import com.talnenia.musically.network.retrofitmodel.response.ActivityConfig;

import app.media.MusItemView;
import app.media.FrescoImageHelper;

public class SettingActivitiesAdapter
  extends MusAdapter<ActivityConfig>
{
  public SettingActivitiesAdapter(Context context)
  {
    super(context);
  }
  
  @Override
  public MusItemView<ActivityConfig> createViewHolder(int position, ViewGroup parent, int type)
  {
    // Position and type are ignored, so all rows use the same holder layout.
    return new ActivityViewHolder(getAdapterContext(), parent);
  }
  
  static class ActivityViewHolder
    extends MusItemView<ActivityConfig>
  {
    SimpleDraweeView iconView;
    TextView nameView;
    
    public ActivityViewHolder(Context context,ViewGroup parent)
    {
      // MusItemView is given the layout_activity_item id, and findView below looks up the two
      // child views within it.
      super(context, parent, R.layout.layout_activity_item);
      this.nameView= ((TextView)findView(R.id.tv_activity_name));
      this.iconView= ((SimpleDraweeView)findView(R.id.iv_activity_icon));
    }
    
    @Override
    public void bindPosition(int position, ActivityConfig item)
    {
      // The base class runs first with the position and item, before the title and icon are set.
      super.bindPosition(position, item);
      this.nameView.setText(item.getTitle());
      FrescoImageHelper.loadImage(item.getIcon(), this.iconView);
    }
  }
}
