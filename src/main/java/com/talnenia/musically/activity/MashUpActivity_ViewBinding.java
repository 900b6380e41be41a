/*
 * Binds the MashUpActivity layout's views into the activity's fields and sends clicks on the close
 * icon to exit and on the done button to doReorder. The constructor does every lookup, and Utils
 * throws if a required view is missing. unbind undoes each binding and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;

public class MashUpActivity_ViewBinding<T extends MashUpActivity> implements Unbinder {
  protected T target;

  /**
   * These are kept only so that unbind can detach their click listeners.
   */
  private View closeIconView;

  private View doneButtonView;

  public MashUpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon' and method 'exit'");
    target.mCloseIcon = Utils.castView(view, R.id.closeIcon, "field 'mCloseIcon'", IconView.class);
    closeIconView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, so a
    // quick double tap does not run exit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
    target.mLayoutTitleBar = Utils.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'mLayoutTitleBar'", RelativeLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", PullToRefreshGridView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'doReorder'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doReorder();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseIcon = null;
    target.mLayoutTitleBar = null;
    target.mGridView = null;
    target.mLoadingView = null;

    // Detaching the listeners drops their references to the activity held through target.
    closeIconView.setOnClickListener(null);
    closeIconView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    this.target = null;
  }
}
