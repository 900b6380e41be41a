/*
 * ButterKnife binder for FindFriendsActivity: it assigns the recycler view, refresh layout and
 * loading view, attaches debounced click listeners that call clickInviteButton and clickCloseIcon,
 * and keeps both clicked views so unbind can detach them.
 */
package com.talnenia.musically.friends.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class FindFriendsActivity_ViewBinding implements Unbinder {
  private FindFriendsActivity target;

  /**
   * Held only so unbind can remove the listeners these views carry.
   */
  private View inviteButton;
  private View closeIconView;

  public FindFriendsActivity_ViewBinding(final FindFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.mFriendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_recycler_view, "field 'mFriendsRecyclerView'", RecyclerView.class);
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'mPtrLayout'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'clickInviteButton'");
    inviteButton = view;
    // DebouncingOnClickListener drops clicks that arrive before its previous click's re-enable
    // post runs, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_icon, "method 'clickCloseIcon'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseIcon();
      }
    });
  }

  @Override
  public void unbind() {
    FindFriendsActivity target = this.target;
    // Unbinding twice throws because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendsRecyclerView = null;
    target.mPtrLayout = null;
    target.mLoadingView = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    inviteButton.setOnClickListener(null);
    inviteButton = null;
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
