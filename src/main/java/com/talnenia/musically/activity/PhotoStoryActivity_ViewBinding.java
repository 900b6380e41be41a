/*
 * ButterKnife binding for PhotoStoryActivity: the constructor looks up four views by id inside
 * source and stores them in the activity's fields, and unbind clears those fields again. Each
 * lookup is required, so a missing id or a view of the wrong class makes construction fail instead
 * of leaving a null field.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class PhotoStoryActivity_ViewBinding<T extends PhotoStoryActivity> implements Unbinder {
  protected T target;

  public PhotoStoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'mTitle'", AvenirTextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.lv_happing_now_grid, "field 'mGridView'", ListView.class);
    // mCloseIcon is a plain View, so the untyped lookup is enough.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once; the target is dropped at its end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mGridView = null;
    target.mCloseIcon = null;
    target.mLoadingView = null;

    this.target = null;
  }
}
