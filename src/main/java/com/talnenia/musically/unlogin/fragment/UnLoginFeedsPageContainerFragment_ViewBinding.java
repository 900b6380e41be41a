/*
 * Binds the fragment's five view fields from its inflated root and clears them again. Each lookup
 * uses findRequiredViewAsType, which throws if the id is missing from the layout or the view has
 * another type. unbind nulls the stored target first, so a second call throws
 * IllegalStateException instead of clearing twice.
 */
package com.talnenia.musically.unlogin.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.CustomDisScrollViewPager;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

public class UnLoginFeedsPageContainerFragment_ViewBinding implements Unbinder {
  private UnLoginFeedsPageContainerFragment target;

  public UnLoginFeedsPageContainerFragment_ViewBinding(UnLoginFeedsPageContainerFragment target,
      View source) {
    this.target = target;

    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.feeds_viewpager, "field 'mViewPager'", CustomDisScrollViewPager.class);
    target.mFindFriend = Utils.findRequiredViewAsType(source, R.id.iv_find_friends, "field 'mFindFriend'", MusAlphaImageView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    UnLoginFeedsPageContainerFragment target = this.target;
    // The target reference doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mSmartTabLayout = null;
    target.mViewPager = null;
    target.mFindFriend = null;
    target.mTitleLayout = null;
    target.mLoadingView = null;
  }
}
