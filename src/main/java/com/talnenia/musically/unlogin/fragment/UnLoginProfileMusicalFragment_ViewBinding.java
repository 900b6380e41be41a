/*
 * Binds mRecyclerView from the inflated root and throws if the id is missing or the view is not a
 * RecyclerView. unbind clears the field, and a second unbind throws because the stored target is
 * already null.
 */
package com.talnenia.musically.unlogin.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class UnLoginProfileMusicalFragment_ViewBinding implements Unbinder {
  private UnLoginProfileMusicalFragment target;

  public UnLoginProfileMusicalFragment_ViewBinding(UnLoginProfileMusicalFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_musical_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UnLoginProfileMusicalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
