/*
 * Copies three views of a TrendingHashTagActivity, found under a root view, into its fields, and
 * later clears them through unbind. The constructor must run first, and unbind may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class TrendingHashTagActivity_ViewBinding<T extends TrendingHashTagActivity>
  implements Unbinder
{
  protected T target;
  
  public TrendingHashTagActivity_ViewBinding(T target, View source)
  {
    this.target = target;
    // Butter Knife's lookup throws if source has no view with this id, so the layout must include
    // titleDiv.
    target.mTitleDiv = Utils.findRequiredView(source, R.id.titleDiv, "field 'mTitleDiv'");
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.closeIcon, "field 'mCloseIcon'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of quietly doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mTitleDiv = null;
    target.mCloseIcon = null;
    target.mListView = null;
    this.target = null;
  }
}
