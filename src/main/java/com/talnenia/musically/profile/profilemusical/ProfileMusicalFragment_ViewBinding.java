/*
 * Binds and clears the three views that ProfileMusicalFragment marks with @BindView. The
 * constructor looks each one up by id, requires it to be present with the expected type, and
 * assigns it to the fragment's field. unbind nulls the same fields.
 */
package com.talnenia.musically.profile.profilemusical;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ProfileMusicalFragment_ViewBinding implements Unbinder {
  private ProfileMusicalFragment target;

  public ProfileMusicalFragment_ViewBinding(ProfileMusicalFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_musical_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.profile_musical_loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.profile_muiscal_empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileMusicalFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
