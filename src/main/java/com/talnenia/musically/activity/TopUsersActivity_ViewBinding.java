/*
 * Binds the leaderboard screen's tab strip, pager and back icon by view id and clears them again.
 * The constructor assigns the fields directly on the activity, and unbind nulls them. Calling
 * unbind a second time throws.
 */
package com.talnenia.musically.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class TopUsersActivity_ViewBinding implements Unbinder {
  private TopUsersActivity target;

  public TopUsersActivity_ViewBinding(TopUsersActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the field text is used in the
    // error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.top_user_tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.top_user_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mBackIcon = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'mBackIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopUsersActivity target = this.target;
    // target is cleared after the first unbind, so this guard turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mBackIcon = null;
  }
}
