/*
 * Binds the views of a SuggestHeadView. The constructor looks up six child views in source by id
 * and stores them in the target's fields, and unbind clears them again. Each lookup goes through
 * Butter Knife's required-view helpers, which throw when the id is absent or the view has the
 * wrong class.
 */
package com.talnenia.musically.customview.headview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.discover.SearchFindFriendsHeadView;

public class SuggestHeadView_ViewBinding implements Unbinder {
  private SuggestHeadView target;

  /**
   * The quoted string in each lookup is used only to name the field in the error message when that
   * view is missing.
   */
  public SuggestHeadView_ViewBinding(SuggestHeadView target, View source) {
    this.target = target;

    target.mSearchHeadView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchHeadView'", SearchFindFriendsHeadView.class);
    target.mContactMuserCountView = Utils.findRequiredViewAsType(source, R.id.tv_contact_friends_count, "field 'mContactMuserCountView'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.logo_fb, "field 'mIvLogo'", ImageView.class);
    target.mFriendsCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_friends_count, "field 'mFriendsCountTextView'", TextView.class);
    target.mConnectTextView = Utils.findRequiredViewAsType(source, R.id.tv_facebook_connect_hint, "field 'mConnectTextView'", TextView.class);
    // The connect layout is kept as a plain View, so any view class with this id is accepted.
    target.mConnectFbLayout = Utils.findRequiredView(source, R.id.layout_connect_facebook, "field 'mConnectFbLayout'");
  }

  /**
   * Works once per binding. The first call clears target, so a second call fails the null check
   * and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    SuggestHeadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchHeadView = null;
    target.mContactMuserCountView = null;
    target.mIvLogo = null;
    target.mFriendsCountTextView = null;
    target.mConnectTextView = null;
    target.mConnectFbLayout = null;
  }
}
