/*
 * Binds the four view fields of a HappeningNowActivity to views looked up by id under a given
 * root, and clears them on unbind. The constructor throws if an id is missing, or if a typed
 * field's view has another type. Unbind works only once, because it nulls target and a repeat call
 * throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class HappeningNowActivity_ViewBinding<T extends HappeningNowActivity> implements Unbinder {
  protected T target;

  public HappeningNowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'mTitle'", AvenirTextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.lv_happing_now_grid, "field 'mGridView'", ListView.class);
    // mCloseIcon is a plain View, so there is no type check here, only the presence check.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mGridView = null;
    target.mCloseIcon = null;
    target.mLoadingView = null;

    // Dropping the reference lets the activity be collected and marks these bindings as cleared
    // for the guard above.
    this.target = null;
  }
}
