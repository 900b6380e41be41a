/*
 * Connects the activity's three view fields to their layout views and routes debounced clicks on
 * the add-more button to addMorePrivates. unbind reverses all of this after the base class's own
 * bindings are set up, and then clears those through super.unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;
import com.talnenia.musically.customview.slideshow.SlideShowBottomButton;

public class ReorderPrivatesActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  /**
   * Set to null by the first unbind, so a second unbind throws IllegalStateException.
   */
  private ReorderPrivatesActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed on this view.
   */
  private View addMoreButtonView;

  public ReorderPrivatesActivity_ViewBinding(final ReorderPrivatesActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mReorderGridView = Utils.findRequiredViewAsType(source, R.id.draggable_gv, "field 'mReorderGridView'", DragGridView.class);
    view = Utils.findRequiredView(source, R.id.add_more_button, "field 'mAddMoreButton' and method 'addMorePrivates'");
    target.mAddMoreButton = Utils.castView(view, R.id.add_more_button, "field 'mAddMoreButton'", SlideShowBottomButton.class);
    addMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.addMorePrivates();
      }
    });
    target.mScroller = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'mScroller'", ControlScrollView.class);
  }

  @Override public void unbind() {
    ReorderPrivatesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReorderGridView = null;
    target.mAddMoreButton = null;
    target.mScroller = null;

    // Removing the listener stops a later click from calling into the activity after unbinding.
    addMoreButtonView.setOnClickListener(null);
    addMoreButtonView = null;

    super.unbind();
  }
}
