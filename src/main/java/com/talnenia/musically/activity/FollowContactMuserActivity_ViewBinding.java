/*
 * Binds FollowContactMuserActivity's follow button field and its follow and skip click handlers on
 * top of the base title-bar binding. unbind clears this class's field and listeners first and then
 * calls the base unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class FollowContactMuserActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  /**
   * Kept apart from the base binding's target so this class can reach its own fields.
   */
  private FollowContactMuserActivity target;

  private View followButtonView;
  private View skipView;

  public FollowContactMuserActivity_ViewBinding(final FollowContactMuserActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mFollowButton' and method 'sendFollowFeaturedMusersRequest'");
    target.mFollowButton = Utils.castView(view, R.id.btn_follow, "field 'mFollowButton'", TextView.class);
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.sendFollowFeaturedMusersRequest();
      }
    });
    // The skip button gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'doSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doSkip();
      }
    });
  }

  @Override public void unbind() {
    FollowContactMuserActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFollowButton = null;

    followButtonView.setOnClickListener(null);
    followButtonView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
