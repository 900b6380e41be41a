/*
 * ButterKnife binder for DiscoverPeopleSuggestedLayout, instantiated by ButterKnife.bind with the
 * layout as both target and view source; it fills the five bound fields from required child views
 * and nulls them in unbind.
 */
package com.talnenia.musically.friends.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class DiscoverPeopleSuggestedLayout_ViewBinding implements Unbinder {
  private DiscoverPeopleSuggestedLayout target;

  public DiscoverPeopleSuggestedLayout_ViewBinding(DiscoverPeopleSuggestedLayout target,
      View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", UserCycleImgView.class);
    target.tvUserHandle = Utils.findRequiredViewAsType(source, R.id.user_handle, "field 'tvUserHandle'", TextView.class);
    target.tvUserDesc = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'tvUserDesc'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.y_follow_btn, "field 'ivFollow'", ImageView.class);
    // Each lookup throws if the id is missing or of a different type, so the inflated layout must
    // contain all five ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.suggest_people_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DiscoverPeopleSuggestedLayout target = this.target;
    // Unbinding twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.tvUserHandle = null;
    target.tvUserDesc = null;
    target.ivFollow = null;
    target.recyclerView = null;
  }
}
