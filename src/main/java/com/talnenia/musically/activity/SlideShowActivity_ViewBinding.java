/*
 * Connects SlideShowActivity's scroll view and drag grid fields to views found in source, after
 * the base class binding has run. Clicks on the add-more-photo button go to addMorePhotos through
 * a debounced listener.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;

public class SlideShowActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private SlideShowActivity target;

  private View addMorePhotoView;

  public SlideShowActivity_ViewBinding(final SlideShowActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mScroller = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'mScroller'", ControlScrollView.class);
    target.mDragGridView = Utils.findRequiredViewAsType(source, R.id.draggable_gv, "field 'mDragGridView'", DragGridView.class);
    // The button is kept in a field only so unbind can detach its listener.
    addMorePhotoView = Utils.findRequiredView(source, R.id.btn_add_more_photo, "method 'addMorePhotos'");
    addMorePhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addMorePhotos(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SlideShowActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScroller = null;
    target.mDragGridView = null;

    addMorePhotoView.setOnClickListener(null);
    addMorePhotoView = null;

    // The base binding is released last, after this class has dropped its own views.
    super.unbind();
  }
}
