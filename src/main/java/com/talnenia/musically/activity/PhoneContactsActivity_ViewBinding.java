/*
 * Extends the base title-bar binding: the constructor lets the superclass bind its views first,
 * then assigns the list and empty-tip fields. unbind clears these two, throws if called twice, and
 * then hands off to super.unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;

public class PhoneContactsActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private PhoneContactsActivity target;

  public PhoneContactsActivity_ViewBinding(PhoneContactsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshExpandHeadListView.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTvEmptyTip = null;

    // The superclass bindings are released after this class's own.
    super.unbind();
  }
}
