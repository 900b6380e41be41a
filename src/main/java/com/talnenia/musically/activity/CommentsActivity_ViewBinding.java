/*
 * Links CommentsActivity's annotated view fields to views found under a source view and sends
 * close-icon clicks to close(); unbind clears all of it again.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.comments.CommentsComponentView;
import com.talnenia.musically.musuikit.loadingview.NoResultView;

public class CommentsActivity_ViewBinding<T extends CommentsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still detach the click listener after the target's field is set to null.
   */
  private View closeIconView;

  public CommentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout.
    target.mNoResultView = Utils.findRequiredViewAsType(source, R.id.view_noresult, "field 'mNoResultView'", NoResultView.class);
    view = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon' and method 'close'");
    target.mCloseIcon = view;
    closeIconView = view;
    // Butterknife's debouncing listener ignores a second click that arrives in the same frame, so
    // one double tap triggers close() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    target.mCommentsView = Utils.findRequiredViewAsType(source, R.id.comments_view, "field 'mCommentsView'", CommentsComponentView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNoResultView = null;
    target.mCloseIcon = null;
    target.mCommentsView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;

    this.target = null;
  }
}
