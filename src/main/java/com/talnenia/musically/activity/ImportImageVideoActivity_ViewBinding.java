/*
 * Binds the four views ImportImageVideoActivity uses (grid, loading view, title container and
 * close icon) by id and fails if any is missing from the layout. unbind nulls them again. The
 * class has no superclass and registers no click listeners, so the view fields are all there is to
 * release; a second unbind throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ImportImageVideoActivity_ViewBinding implements Unbinder {
  private ImportImageVideoActivity target;

  public ImportImageVideoActivity_ViewBinding(ImportImageVideoActivity target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_import_image_videos, "field 'mGridView'", GridView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mDivTitle = Utils.findRequiredViewAsType(source, R.id.div_title, "field 'mDivTitle'", RelativeLayout.class);
    // The close icon is kept as a plain View, so no type cast is checked.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon'");
  }

  @Override
  public void unbind() {
    ImportImageVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mLoadingView = null;
    target.mDivTitle = null;
    target.mCloseIcon = null;
  }
}
