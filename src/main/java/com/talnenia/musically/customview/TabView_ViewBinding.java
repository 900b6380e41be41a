/*
 * Binds the single name TextView of a TabView and clears it on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class TabView_ViewBinding implements Unbinder {
  private TabView target;

  public TabView_ViewBinding(TabView target, View source) {
    this.target = target;

    // Fails when the inflated layout lacks search_findfriend_name or that view is not a TextView.
    target.mTabName = Utils.findRequiredViewAsType(source, R.id.search_findfriend_name, "field 'mTabName'", TextView.class);
  }

  @Override public void unbind() {
    TabView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabName = null;
  }
}
