/*
 * Finds TopContributorsActivity's back icon, recycler and title views in the layout and assigns
 * them to its fields. Missing views fail at bind time. unbind sets the fields back to null.
 */
package com.talnenia.musically.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class TopContributorsActivity_ViewBinding implements Unbinder {
  private TopContributorsActivity target;

  public TopContributorsActivity_ViewBinding(TopContributorsActivity target, View source) {
    this.target = target;

    target.closeIcon = Utils.findRequiredView(source, R.id.icon_back, "field 'closeIcon'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopText = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'mTopText'", TextView.class);
  }

  @Override
  public void unbind() {
    TopContributorsActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIcon = null;
    target.mRecyclerView = null;
    target.mTopText = null;
  }
}
