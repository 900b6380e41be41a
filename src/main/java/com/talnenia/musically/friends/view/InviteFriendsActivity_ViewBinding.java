/*
 * Connects InviteFriendsActivity's four view fields to their views in a layout, and clears them
 * again. The constructor looks up each id in the source view and casts it, failing if a view is
 * missing or has the wrong type. unbind nulls the same fields and may be called only once.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target, View source) {
    this.target = target;

    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", ImageView.class);
    target.mBtnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'mBtnInvite'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.searchfriend_loadingview, "field 'mLoadingView'", MusFullScreenLoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pulllistview_search_findfriends, "field 'mListView'", PullToRefreshExpandHeadListView.class);
  }

  @Override
  public void unbind() {
    InviteFriendsActivity target = this.target;
    // A second unbind throws, because the first already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseIcon = null;
    target.mBtnInvite = null;
    target.mLoadingView = null;
    target.mListView = null;
  }
}
