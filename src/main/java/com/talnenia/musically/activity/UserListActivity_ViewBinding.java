/*
 * Binds the user list and the empty-tip text view by view id, on top of the base title-bar
 * bindings done by the superclass constructor. unbind clears these two fields before letting the
 * base binder clear its own, and throws if called again.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class UserListActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.folike_user_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // Repeated unbind is rejected before touching fields or the base binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshListView = null;
    target.mEmptyView = null;

    super.unbind();
  }
}
