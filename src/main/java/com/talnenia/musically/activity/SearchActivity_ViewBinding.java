/*
 * Binds the search screen's four views to the activity's fields with ButterKnife and clears them
 * again on unbind. Each lookup names its field, so ButterKnife reports a missing view by that
 * name. There is no base binding to call and no listener to detach.
 */
package com.talnenia.musically.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.uikit.fonttext.FontableEditTextView;

public class SearchActivity_ViewBinding
  implements Unbinder
{
  private SearchActivity target;
  
  public SearchActivity_ViewBinding(SearchActivity activity, View source)
  {
    this.target = activity;
    activity.mEditView = Utils.findRequiredViewAsType(source, R.id.search_edit_view, "field 'mEditView'", FontableEditTextView.class);
    activity.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MyDisScrollViewPager.class);
    activity.mSearchTabLayout = Utils.findRequiredViewAsType(source, R.id.search_tab_layout, "field 'mSearchTabLayout'", TabLayout.class);
    activity.mBackIcon = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'mBackIcon'", ImageView.class);
  }
  
  public void unbind()
  {
    SearchActivity activity = target;
    // target is cleared on the first unbind, so a second call throws here instead of nulling the
    // fields twice.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.mEditView = null;
    activity.viewpager = null;
    activity.mSearchTabLayout = null;
    activity.mBackIcon = null;
  }
}
