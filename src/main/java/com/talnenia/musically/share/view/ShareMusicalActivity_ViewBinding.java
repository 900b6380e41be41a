/*
 * Binds ShareMusicalActivity's grid, loading view and close icon to views found by id in the
 * source view, failing if one is absent or, for the first two, of the wrong type. unbind nulls all
 * three and throws IllegalStateException on a second call.
 */
package com.talnenia.musically.share.view;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ShareMusicalActivity_ViewBinding implements Unbinder {
  private ShareMusicalActivity target;

  public ShareMusicalActivity_ViewBinding(ShareMusicalActivity target, View source) {
    this.target = target;

    target.mGvShareContainer = Utils.findRequiredViewAsType(source, R.id.gv_share_container, "field 'mGvShareContainer'", GridView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.exportLoading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.closeIcon = Utils.findRequiredView(source, R.id.share_close, "field 'closeIcon'");
  }

  @Override
  public void unbind() {
    ShareMusicalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGvShareContainer = null;
    target.mLoadingView = null;
    target.closeIcon = null;
  }
}
