/*
 * Binds the five views of the find-friends screen to the activity's fields with ButterKnife, and
 * unbind nulls the same five fields. Each lookup passes a description naming its field, which
 * ButterKnife puts in the error when a required view is missing. Nothing here sets listeners,
 * because the activity adds them itself in readArguments.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

public class SearchFriendsActivity_ViewBinding
  implements Unbinder
{
  private SearchFriendsActivity target;
  
  public SearchFriendsActivity_ViewBinding(SearchFriendsActivity activity, View source)
  {
    this.target = activity;
    activity.editSearchedit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'editSearchedit'", MusSearchView.class);
    activity.listviewFindfriendresult = Utils.findRequiredViewAsType(source, R.id.listview_findfriendresult, "field 'listviewFindfriendresult'", PullToRefreshListView.class);
    activity.titledivSearch = Utils.findRequiredViewAsType(source, R.id.titlediv_search, "field 'titledivSearch'", RelativeLayout.class);
    activity.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    activity.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
  }
  
  public void unbind()
  {
    SearchFriendsActivity activity = target;
    // target is nulled on the first unbind, so a repeated unbind throws here instead of clearing
    // the fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.editSearchedit = null;
    activity.listviewFindfriendresult = null;
    activity.titledivSearch = null;
    activity.mLoadingView = null;
    activity.mRootView = null;
  }
}
