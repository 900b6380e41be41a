/*
 * Binds SelectAccountActivity's account list and routes item clicks to onListViewItemClick. unbind
 * clears both and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class SelectAccountActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private SelectAccountActivity target;

  private View accountListView;

  public SelectAccountActivity_ViewBinding(final SelectAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click method. The view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.account_list_view, "field 'mAccountListView' and method 'onListViewItemClick'");
    target.mAccountListView = Utils.castView(view, R.id.account_list_view, "field 'mAccountListView'", ListView.class);
    accountListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; parent, view and id are dropped.
        target.onListViewItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    SelectAccountActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountListView = null;

    ((AdapterView<?>) accountListView).setOnItemClickListener(null);
    // With the listener removed just above, the list no longer references the activity.
    accountListView = null;

    super.unbind();
  }
}
