/*
 * Connects a ShowItemView to its children. The constructor looks up each of the four child views
 * in source by id, using ButterKnife's required lookup with the expected type, and stores them in
 * the target's fields. unbind works only once: it nulls those fields and clears the stored target,
 * so a second call throws IllegalStateException.
 */
package com.talnenia.musically.discover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class ShowItemView_ViewBinding implements Unbinder {
  private ShowItemView target;

  public ShowItemView_ViewBinding(ShowItemView target, View source) {
    this.target = target;

    target.mShowBg = Utils.findRequiredViewAsType(source, R.id.show_bg, "field 'mShowBg'", SimpleDraweeView.class);
    target.mShowTitle = Utils.findRequiredViewAsType(source, R.id.show_title, "field 'mShowTitle'", TextView.class);
    target.mShowDes = Utils.findRequiredViewAsType(source, R.id.show_des, "field 'mShowDes'", TextView.class);
    target.mShowIcon = Utils.findRequiredViewAsType(source, R.id.show_icon, "field 'mShowIcon'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    ShowItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowBg = null;
    target.mShowTitle = null;
    target.mShowDes = null;
    target.mShowIcon = null;
  }
}
