package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.adapter.MusAdapter;
import com.talnenia.musically.network.retrofitmodel.response.ActivityConfig;

import app.media.BaseItemView2;
import app.media.FrescoImageHelper;

/**
 * Lists ActivityConfig entries, each shown as a title with an icon.
 */
public class SettingActivitiesAdapter
  extends MusAdapter<ActivityConfig>
{
  public SettingActivitiesAdapter(Context paramContext)
  {
    super(paramContext);
  }
  
  @Override
  public BaseItemView2<ActivityConfig> createViewHolder(int paramInt1, ViewGroup paramViewGroup, int paramInt2)
  {
    // Every view type gets the same holder. The position and type arguments are not used.
    return new ActivityViewHolder(getAdapterContext(), paramViewGroup);
  }
  
  static class ActivityViewHolder
    extends BaseItemView2<ActivityConfig>
  {
    SimpleDraweeView iconView;
    TextView nameView;
    
    public ActivityViewHolder(Context paramContext,ViewGroup paramViewGroup)
    {
      // The base constructor takes the layout, so findView can be used right after super.
      super(paramContext, paramViewGroup, R.layout.layout_activity_item);
      this.nameView= ((TextView)findView(R.id.tv_activity_name));
      this.iconView= ((SimpleDraweeView)findView(R.id.iv_activity_icon));
    }
    
    @Override
    public void bindPosition(int paramInt, ActivityConfig paramActivityConfig)
    {
      // Base binding runs before the title and icon are set.
      super.bindPosition(paramInt, paramActivityConfig);
      this.nameView.setText(paramActivityConfig.getTitle());
      FrescoImageHelper.loadImage(paramActivityConfig.getIcon(), this.iconView);
    }
  }
}
