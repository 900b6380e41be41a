/*
 * Binds the list view, the empty-tip view and the no-following string onto a FollowFriendsActivity
 * after the base binding has run, and clears the two view fields again on unbind.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class FollowFriendsActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private FollowFriendsActivity activity;

  public FollowFriendsActivity_ViewBinding(FollowFriendsActivity activity, View bindings) {
    super(activity, bindings);

    this.activity = activity;

    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type;
    // the quoted field name appears in that error.
    activity.mPullToRefreshListView = Utils.findRequiredViewAsType(bindings, R.id.folike_user_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    activity.mEmptyView = Utils.findRequiredView(bindings, R.id.tv_empty_tip, "field 'mEmptyView'");
    Resources res = bindings.getContext().getResources();
    activity.mNoFollowingText = res.getString(R.string.no_following_yet);
  }

  @Override
  public void unbind() {
    FollowFriendsActivity activity = this.activity;
    // Unbinding a second time throws, because the first call clears the target.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Only the view references are cleared here; the string field is left as it is, and the base
    // class then unbinds its own fields.
    activity.mPullToRefreshListView = null;
    activity.mEmptyView = null;

    super.unbind();
  }
}
