/*
 * Binds NotificationChannelHeader's recycler view from the inflated layout and clears it on
 * unbind; unbinding twice throws IllegalStateException.
 */
package com.talnenia.musically.customview.notifycationview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class NotificationChannelHeader_ViewBinding implements Unbinder {
  private NotificationChannelHeader target;

  public NotificationChannelHeader_ViewBinding(NotificationChannelHeader target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationChannelHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view field is cleared; the adapter, the presenter and the event subscriptions are
    // left as they are.
    target.mRecyclerView = null;
  }
}
