/*
 * Connects MusersCardView's fields and click handlers to the views of its layout, and disconnects
 * them again. The followed button is both a field and the trigger for clickFollowed; the
 * follow_user view only triggers clickFollowButton, and btn_ignore only triggers
 * clickIgnoreButton. Lookups fail if a required view is missing or has the wrong type.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class MusersCardView_ViewBinding implements Unbinder {
  private MusersCardView target;

  /**
   * Views that received click listeners are kept so that unbind can remove those listeners.
   */
  private View followedButtonView;

  private View followButtonView;

  private View ignoreButtonView;

  public MusersCardView_ViewBinding(final MusersCardView target, View source) {
    this.target = target;

    View view;
    target.mIvUserIcon = Utils.findRequiredViewAsType(source, R.id.sdv_user_icon, "field 'mIvUserIcon'", UserCycleImgView.class);
    target.mTvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mTvUserNick'", TextView.class);
    target.mTvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", TextView.class);
    view = Utils.findRequiredView(source, R.id.followed_btn, "field 'mBtnFollow' and method 'clickFollowed'");
    target.mBtnFollow = Utils.castView(view, R.id.followed_btn, "field 'mBtnFollow'", ImageView.class);
    followedButtonView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the one
    // it handled, so a rapid double tap makes only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowed();
      }
    });
    target.mAddIgnoreView = Utils.findRequiredView(source, R.id.add_and_ignore_view, "field 'mAddIgnoreView'");
    view = Utils.findRequiredView(source, R.id.follow_user, "method 'clickFollowButton'");
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ignore, "method 'clickIgnoreButton'");
    ignoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIgnoreButton();
      }
    });
  }

  @Override
  public void unbind() {
    MusersCardView target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvUserIcon = null;
    target.mTvUserNick = null;
    target.mTvSource = null;
    target.mBtnFollow = null;
    target.mAddIgnoreView = null;

    // Removing the listeners stops taps on these views from reaching the card after unbinding.
    followedButtonView.setOnClickListener(null);
    followedButtonView = null;
    followButtonView.setOnClickListener(null);
    followButtonView = null;
    ignoreButtonView.setOnClickListener(null);
    ignoreButtonView = null;
  }
}
