/*
 * Binds DisplayViewerItem's annotated views and its follow-button click, and undoes that in
 * unbind. The constructor looks up each required view by id under source and casts it, so a
 * missing view or one of the wrong type fails at construction time.
 */
package com.talnenia.musically.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.user.view.UserIconView;

public class DisplayViewerItem_ViewBinding implements Unbinder {
  private DisplayViewerItem target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View followButtonView;

  public DisplayViewerItem_ViewBinding(final DisplayViewerItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.y_follow_btn, "field 'mBtnFollow' and method 'clickFollowButton'");
    target.mBtnFollow = Utils.castView(view, R.id.y_follow_btn, "field 'mBtnFollow'", ImageView.class);
    followButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to clickFollowButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowButton();
      }
    });
    target.mTvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mTvUserNick'", TextView.class);
    target.mTvUserHandle = Utils.findRequiredViewAsType(source, R.id.tv_user_handle, "field 'mTvUserHandle'", TextView.class);
    target.mIconUser = Utils.findRequiredViewAsType(source, R.id.icon_user, "field 'mIconUser'", UserIconView.class);
  }

  @Override
  public void unbind() {
    DisplayViewerItem target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnFollow = null;
    target.mTvUserNick = null;
    target.mTvUserHandle = null;
    target.mIconUser = null;

    followButtonView.setOnClickListener(null);
    followButtonView = null;
  }
}
