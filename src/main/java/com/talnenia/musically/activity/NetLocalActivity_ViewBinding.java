/*
 * Finds NetLocalActivity's close icon, view pager and tab layout by id and stores them in its
 * fields, then nulls all three on unbind. A second call to unbind throws IllegalStateException.
 */
package com.talnenia.musically.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.MyDisScrollViewPager;

public class NetLocalActivity_ViewBinding implements Unbinder {
  private NetLocalActivity target;

  public NetLocalActivity_ViewBinding(NetLocalActivity target, View source) {
    this.target = target;

    // The close icon is bound as a plain View because the activity only attaches a click listener
    // to it.
    target.closeIcon = Utils.findRequiredView(source, R.id.close_back_icon, "field 'closeIcon'");
    // The typed lookups fail with an exception naming the field if the view is missing or of
    // another class.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyDisScrollViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.net_local_tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    NetLocalActivity target = this.target;
    // A target of null means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIcon = null;
    target.viewPager = null;
    target.mTabLayout = null;
  }
}
