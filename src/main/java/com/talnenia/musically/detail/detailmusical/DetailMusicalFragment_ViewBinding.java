/*
 * Assigns the fragment's grid and loading view from the inflated source, failing if either id is
 * absent; unbind nulls both fields.
 */
package com.talnenia.musically.detail.detailmusical;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class DetailMusicalFragment_ViewBinding implements Unbinder
{
  private DetailMusicalFragment target;

  public DetailMusicalFragment_ViewBinding(DetailMusicalFragment target, View source)
  {
    this.target = target;
    target.mRvwMusicalContainer = Utils.findRequiredViewAsType(source, R.id.rvw_musical_container, "field 'mRvwMusicalContainer'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
  }

  @Override
  public void unbind()
  {
    DetailMusicalFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvwMusicalContainer = null;
    target.mLoadingView = null;
  }
}
