/*
 * Binds the activity's five view fields to views found by id in the given source view, then clears
 * them on unbind. The findRequired calls fail with an exception naming the field when a view is
 * absent or, for the typed lookups, of the wrong class.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;

public class InviteFriendsActivity_ViewBinding<T extends InviteFriendsActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  public InviteFriendsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mTitleDiv = Utils.findRequiredViewAsType(source, R.id.titlediv, "field 'mTitleDiv'", RelativeLayout.class);
    target.mBtnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'mBtnInvite'", AvenirTextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.searchfriend_loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pulllistview_search_findfriends, "field 'mListView'", PullToRefreshExpandHeadListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseIcon = null;
    target.mTitleDiv = null;
    target.mBtnInvite = null;
    target.mLoadingView = null;
    target.mListView = null;

    this.target = null;
  }
}
