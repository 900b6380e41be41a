/*
 * Connects a SimpleTitleLayout to the views of its inflated layout. The constructor fills the
 * layout's four view fields and routes clicks on the close_icon view to clickCloseIcon, and unbind
 * undoes both. Every lookup is required, so a missing or wrongly typed view makes construction
 * fail.
 */
package com.talnenia.musically.customview.titlebar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class SimpleTitleLayout_ViewBinding implements Unbinder {
  private SimpleTitleLayout target;

  private View closeIconView;

  public SimpleTitleLayout_ViewBinding(final SimpleTitleLayout target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.layout_root, "field 'mRootView'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", AvenirTextView.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mCloseIcon'", ImageView.class);
    target.mLineView = Utils.findRequiredView(source, R.id.view_line, "field 'mLineView'");
    closeIconView = Utils.findRequiredView(source, R.id.close_icon, "method 'clickCloseIcon'");
    // Clicks go through a debouncing listener before they reach clickCloseIcon.
    closeIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCloseIcon(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a second unbind finds null
    // and throws.
    SimpleTitleLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTitleTextView = null;
    target.mCloseIcon = null;
    target.mLineView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
