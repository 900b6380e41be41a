/*
 * Butter Knife binding for SongChartFragment. The constructor finds the list and loading views by
 * id and reads the cap_global string from the view's resources into GLOBAL. unbind sets only the
 * two view fields back to null and leaves GLOBAL in place.
 */
package com.talnenia.musically.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class SongChartFragment_ViewBinding implements Unbinder {
  private SongChartFragment fragment;

  public SongChartFragment_ViewBinding(SongChartFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType fails if the id is missing or the view has another type. The string
    // names the field in that failure.
    fragment.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    fragment.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    Context context = source.getContext();
    // The string is read from the source view's context, so it follows that context's locale.
    fragment.GLOBAL = context.getResources().getString(R.string.cap_global);
  }

  @Override
  public void unbind() {
    SongChartFragment fragment = this.fragment;
    // unbind may run only once. A second call throws because the fragment reference has already
    // been cleared.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mListView = null;
    fragment.mLoadingView = null;
  }
}
