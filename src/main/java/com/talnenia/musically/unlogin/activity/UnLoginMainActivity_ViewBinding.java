/*
 * Fills the activity's eight view fields by looking up each id in the source view. Each lookup
 * fails with the field's name in the message if the view is missing, and the typed lookups also
 * check the view class. unbind nulls every field and clears the target. A second unbind throws, so
 * it must be called at most once.
 */
package com.talnenia.musically.unlogin.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class UnLoginMainActivity_ViewBinding implements Unbinder {
  private UnLoginMainActivity target;

  /**
   * The source view must already contain the inflated layout, otherwise the required lookups fail.
   */
  public UnLoginMainActivity_ViewBinding(UnLoginMainActivity target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mBtnMenuHome = Utils.findRequiredViewAsType(source, R.id.btn_home, "field 'mBtnMenuHome'", ImageView.class);
    target.mBtnMenuDiscover = Utils.findRequiredViewAsType(source, R.id.btn_discover, "field 'mBtnMenuDiscover'", ImageView.class);
    target.mMenuLine = Utils.findRequiredView(source, R.id.line_menu, "field 'mMenuLine'");
    target.mBtnMenuNotification = Utils.findRequiredViewAsType(source, R.id.btn_notifications, "field 'mBtnMenuNotification'", ImageView.class);
    target.mBtnMenuProfile = Utils.findRequiredViewAsType(source, R.id.btn_profile, "field 'mBtnMenuProfile'", ImageView.class);
    target.mMenuDiv = Utils.findRequiredView(source, R.id.div_main_menu, "field 'mMenuDiv'");
    target.mShadowLine = Utils.findRequiredView(source, R.id.view_menu_shadow, "field 'mShadowLine'");
  }

  @Override
  public void unbind() {
    UnLoginMainActivity target = this.target;
    // The target being null marks an earlier unbind, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mBtnMenuHome = null;
    target.mBtnMenuDiscover = null;
    target.mMenuLine = null;
    target.mBtnMenuNotification = null;
    target.mBtnMenuProfile = null;
    target.mMenuDiv = null;
    target.mShadowLine = null;
  }
}
