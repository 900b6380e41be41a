/*
 * Binds ShareIcon's image and label fields to views found by id in the source view, failing if
 * either is absent or of the wrong type; unbind nulls them and throws IllegalStateException if
 * called again.
 */
package com.talnenia.musically.share.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class ShareIcon_ViewBinding implements Unbinder {
  private ShareIcon target;

  public ShareIcon_ViewBinding(ShareIcon target, View source) {
    this.target = target;

    target.mShareSdv = Utils.findRequiredViewAsType(source, R.id.share_iv, "field 'mShareSdv'", SimpleDraweeView.class);
    target.mShareTv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'mShareTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareIcon target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareSdv = null;
    target.mShareTv = null;
  }
}
