/*
 * Binds SplashActivity's ad image and skip button to the views from its layout. Clicks on the skip
 * button go to clickSkipBtn through a debouncing listener.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewBtnSkip;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'mSkipBtn' and method 'clickSkipBtn'");
    target.mSkipBtn = Utils.castView(view, R.id.btn_skip, "field 'mSkipBtn'", TextView.class);
    viewBtnSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSkipBtn();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootview = null;
    target.mSkipBtn = null;

    viewBtnSkip.setOnClickListener(null);
    viewBtnSkip = null;
  }
}
