/*
 * ButterKnife binding for PopRecentBaseViewActvity: the constructor finds six views by id inside
 * source and stores them in the activity's fields, and unbind sets them back to null. Each lookup
 * is required, so a missing id or a view of an unexpected class stops construction rather than
 * leaving a null field for later code to hit.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class PopRecentBaseViewActvity_ViewBinding<T extends PopRecentBaseViewActvity> implements Unbinder {
  protected T target;

  public PopRecentBaseViewActvity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.message_titlediv_tx, "field 'mTitleTextView'", AvenirTextView.class);
    // The close icon and the trick view are plain View fields, so they use the untyped lookup.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mTagTitleDiv = Utils.findRequiredViewAsType(source, R.id.tag_title_div, "field 'mTagTitleDiv'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mTrickView = Utils.findRequiredView(source, R.id.view_trick, "field 'mTrickView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTextView = null;
    target.mCloseIcon = null;
    target.mTagTitleDiv = null;
    // Only the subclass fields are nulled here; the references the base activity received through
    // its setters, such as listView, are separate fields and keep their values.
    target.mListView = null;
    target.mLoadingView = null;
    target.mTrickView = null;

    this.target = null;
  }
}
