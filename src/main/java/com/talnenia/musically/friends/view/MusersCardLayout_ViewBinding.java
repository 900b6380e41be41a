/*
 * Binds MusersCardLayout's title and recycler view fields to their views in a layout, failing on a
 * missing or mistyped view. unbind nulls both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.talnenia.musically.friends.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class MusersCardLayout_ViewBinding implements Unbinder {
  private MusersCardLayout target;

  public MusersCardLayout_ViewBinding(MusersCardLayout target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.known_people_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MusersCardLayout target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;
  }
}
