/*
 * Binds ImportSlideShowActivity's grid, done text, loading view, photo indicator and indicator
 * title by id. Debounced clicks on the done text go to importPhotosDone, and clicks on the return
 * button go to back. The two clickable views are kept in fields so unbind can detach their
 * listeners after nulling the target's view fields. A second unbind throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ImportSlideShowActivity_ViewBinding implements Unbinder {
  private ImportSlideShowActivity target;

  private View doneView;

  private View returnView;

  public ImportSlideShowActivity_ViewBinding(final ImportSlideShowActivity target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_import_photos, "field 'mGridView'", GridView.class);
    // The done view is both a field and a click target, so it is looked up once as a plain View
    // and then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'importPhotosDone'");
    target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importPhotosDone();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mIndicatorPhotos = Utils.findRequiredViewAsType(source, R.id.indicator_photos, "field 'mIndicatorPhotos'", ImageView.class);
    target.mShowPhotosTitle = Utils.findRequiredView(source, R.id.show_photos_indicator_view, "field 'mShowPhotosTitle'");
    // The return button has no field on the activity; it is stored only here so its listener can
    // be cleared in unbind.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'back'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ImportSlideShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a repeated unbind fails at the check
    // above instead of clearing them again.
    this.target = null;

    target.mGridView = null;
    target.mTvDone = null;
    target.mLoadingView = null;
    target.mIndicatorPhotos = null;
    target.mShowPhotosTitle = null;

    doneView.setOnClickListener(null);
    doneView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
