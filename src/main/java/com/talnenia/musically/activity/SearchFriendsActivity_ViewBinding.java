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

/**
 * Binds the friend-search screen's five required views. Listeners set by the activity are not
 * touched in unbind.
 */
public class SearchFriendsActivity_ViewBinding
  implements Unbinder
{
  private SearchFriendsActivity target;
  
  /**
   * Every lookup is required, so a missing id or wrong view type throws here instead of leaving a
   * null field.
   */
  public SearchFriendsActivity_ViewBinding(SearchFriendsActivity paramSearchFriendsActivity, View paramView)
  {
    this.target = paramSearchFriendsActivity;
    paramSearchFriendsActivity.editSearchedit = Utils.findRequiredViewAsType(paramView, R.id.search_edit, "field 'editSearchedit'", MusSearchView.class);
    paramSearchFriendsActivity.listviewFindfriendresult = Utils.findRequiredViewAsType(paramView, R.id.listview_findfriendresult, "field 'listviewFindfriendresult'", PullToRefreshListView.class);
    paramSearchFriendsActivity.titledivSearch = Utils.findRequiredViewAsType(paramView, R.id.titlediv_search, "field 'titledivSearch'", RelativeLayout.class);
    paramSearchFriendsActivity.mLoadingView = Utils.findRequiredViewAsType(paramView, R.id.loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    paramSearchFriendsActivity.mRootView = Utils.findRequiredViewAsType(paramView, R.id.root_view, "field 'mRootView'", ViewGroup.class);
  }
  
  public void unbind()
  {
    SearchFriendsActivity localSearchFriendsActivity = target;
    // A second unbind call throws "Bindings already cleared."
    if (localSearchFriendsActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localSearchFriendsActivity.editSearchedit = null;
    localSearchFriendsActivity.listviewFindfriendresult = null;
    localSearchFriendsActivity.titledivSearch = null;
    localSearchFriendsActivity.mLoadingView = null;
    localSearchFriendsActivity.mRootView = null;
  }
}
