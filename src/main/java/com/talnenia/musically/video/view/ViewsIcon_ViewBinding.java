/*
 * Looks up ViewsIcon's three required views by id and assigns them to its fields, failing if any
 * is missing or of another type; unbind sets those fields back to null.
 */
package com.talnenia.musically.video.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ViewsIcon_ViewBinding implements Unbinder {
  private ViewsIcon target;

  public ViewsIcon_ViewBinding(ViewsIcon target, View source) {
    this.target = target;

    target.mTvViewsCount = Utils.findRequiredViewAsType(source, R.id.tv_views_count, "field 'mTvViewsCount'", TextView.class);
    target.mTvViewsDuration = Utils.findRequiredViewAsType(source, R.id.tv_views_duration, "field 'mTvViewsDuration'", TextView.class);
    target.mAvgTimeContainer = Utils.findRequiredViewAsType(source, R.id.avg_time_container, "field 'mAvgTimeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ViewsIcon target = this.target;
    // A second unbind throws because target was cleared by the first; no listeners need removing
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvViewsCount = null;
    target.mTvViewsDuration = null;
    target.mAvgTimeContainer = null;
  }
}
