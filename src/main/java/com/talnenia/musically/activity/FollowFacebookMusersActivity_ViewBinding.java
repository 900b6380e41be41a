/*
 * Wires FollowFacebookMusersActivity's skip and connect buttons to clickSkip and clickConnectFb
 * through debouncing listeners, on top of the base title-bar binding. unbind removes both
 * listeners and then calls the base unbind, and it throws if the bindings were already cleared.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class FollowFacebookMusersActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  /**
   * Kept apart from the base binding's target.
   */
  private FollowFacebookMusersActivity target;

  private View skipView;
  private View connectFacebookView;

  public FollowFacebookMusersActivity_ViewBinding(final FollowFacebookMusersActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'clickSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_connect_facebook, "method 'clickConnectFb'");
    connectFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickConnectFb();
      }
    });
  }

  @Override public void unbind() {
    // This class binds no fields on the target, so only the target reference is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    skipView.setOnClickListener(null);
    skipView = null;
    connectFacebookView.setOnClickListener(null);
    connectFacebookView = null;

    super.unbind();
  }
}
