/*
 * Binds MusWebViewActivity's web container on top of the base title-bar bindings and clears it
 * again on unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class MusWebViewActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private MusWebViewActivity target;

  public MusWebViewActivity_ViewBinding(MusWebViewActivity target, View source) {
    super(target, source);
    this.target = target;

    // This is a required, typed lookup: if the id is missing or the view is the wrong class,
    // binding fails with an exception naming the field.
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.rlt_web_container, "field 'mContainerView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MusWebViewActivity target = this.target;
    // A second unbind throws, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;

    super.unbind();
  }
}
