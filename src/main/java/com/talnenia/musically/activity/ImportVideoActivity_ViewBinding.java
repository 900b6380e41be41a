/*
 * Connects ImportVideoActivity's annotated fields to views in a given view tree and wires the
 * return button to back(); unbind reverses this. The constructor looks up each required id,
 * failing if one is missing or of the wrong type.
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
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class ImportVideoActivity_ViewBinding implements Unbinder {
  private ImportVideoActivity target;

  /**
   * Kept so unbind can remove the listener set on the return button.
   */
  private View backView;

  public ImportVideoActivity_ViewBinding(final ImportVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_import_videos, "field 'mGridView'", GridView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MusFullScreenLoadingView.class);
    target.mDivTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mDivTitle'", TextView.class);
    target.mTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'mTitle'");
    target.mShowVideosPhotosView = Utils.findRequiredView(source, R.id.show_videos_photos_view, "field 'mShowVideosPhotosView'");
    target.mIndicatorPopWindow = Utils.findRequiredViewAsType(source, R.id.indicator_videos_photos_pop_window, "field 'mIndicatorPopWindow'", ImageView.class);
    target.mShadowViewForPopWindow = Utils.findRequiredView(source, R.id.shadow_view_for_popwindow, "field 'mShadowViewForPopWindow'");
    target.mSelectedPhotoDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mSelectedPhotoDone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'back'");
    backView = view;
    // Rapid repeated clicks are filtered before back() is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ImportVideoActivity target = this.target;
    // A second unbind call throws, because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.mGridView = null;
    target.mLoadingView = null;
    target.mDivTitle = null;
    target.mTitle = null;
    target.mShowVideosPhotosView = null;
    target.mIndicatorPopWindow = null;
    target.mShadowViewForPopWindow = null;
    target.mSelectedPhotoDone = null;

    // Removes the click listener so the button no longer calls into the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
