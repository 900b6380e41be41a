/*
 * Base for list screens that keep musical ids in three adapters, one per tab; only the adapter
 * chosen by tabIndex is attached to the pull-to-refresh list. A subclass supplies its views
 * through the four abstract hooks that setupLayout calls. readArguments then builds the adapters,
 * adds the footer, subscribes to the event bus and attaches an adapter, and afterCreate registers
 * a local broadcast receiver that onDestroy removes. New ids come from subclass calls to setItems
 * or addItems, from that broadcast, and from bus events that add or remove ids across all three
 * adapters. The list's tag holds the attached adapter, so empty-view and footer logic can read its
 * count.
 */
package com.talnenia.musically.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.adapter.LinearFramesListAdapter;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.wrapper.ValueContainers;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import java.util.Collection;

import rx.functions.Action1;

public abstract class PopRecentBaseActivity extends BaseFragmentActivity implements View.OnClickListener {
  /**
   * Valid values are 0, 1 and 2; any other value leaves the list without an adapter from this
   * class.
   */
  private int tabIndex = 0;
  /**
   * Passed to each adapter's constructor and to setType; what it means is decided by the adapter.
   */
  private int pageSize = 0;
  protected PullToRefreshListView listView;
  protected AvenirTextView titleView;
  protected LoadingView loadingView;
  protected RelativeLayout titleBar;
  LinearFramesListAdapter firstAdapter;
  LinearFramesListAdapter secondAdapter;
  LinearFramesListAdapter thirdAdapter;
  /**
   * Created in setupLayout and later replaced by whatever bindPlaceholderText returns.
   */
  IconTextView footerView;

  @Override
  protected void setupLayout() {
    super.setupLayout();
    // The four hooks must supply listView, titleView, loadingView and titleBar. titleBar is used
    // for padding just below, and readArguments relies on listView.
    hideLoading();
    initTitle();
    initLoading();
    initTagTitle();
    setTitlePaddingForAPi19_Plus(titleBar);
    // Creating the footer here gives updateFooter in readArguments a view to bind.
    footerView = new IconTextView(this);
  }

  public void setListView(PullToRefreshListView listView) {
    this.listView = listView;
  }

  public void setTitleView(AvenirTextView titleView) {
    this.titleView = titleView;
  }

  public void setLoadingView(LoadingView loadingView) {
    this.loadingView = loadingView;
  }

  public void setTitleBar(RelativeLayout titleBar) {
    this.titleBar = titleBar;
  }

  /**
   * Call before initViews for pageSize to reach the adapter constructors; later calls push it
   * through setType instead.
   */
  protected void setTabAndPageSize(int tabIndex, int pageSize) {
    this.tabIndex = tabIndex;
    this.pageSize = pageSize;
    // The null checks let this run before the adapters exist; in that case only the fields change.
    if (firstAdapter != null) firstAdapter.setType(pageSize);
    if (secondAdapter != null) secondAdapter.setType(pageSize);
    if (thirdAdapter != null) thirdAdapter.setType(pageSize);
  }

  protected void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  @Override
  protected void readArguments(Bundle savedInstanceState) {
    super.readArguments(savedInstanceState);
    // Adapters are created first so the later steps have them, and bindAdapter runs last, so the
    // tabIndex in effect at that point decides which adapter is shown.
    onJoinParty();
    // The screen starts with the placeholder footer; a size of 0 stands for an empty list.
    updateFooter(true, 0);
    initEvents();
    bindAdapter();
  }

  @Override
  protected void afterCreate() {
    super.afterCreate();
    registerReceiver();
  }

  private void onJoinParty() {
    // Each call makes three empty adapters, so calling it again would drop every loaded id.
    firstAdapter = new LinearFramesListAdapter(pageSize);
    secondAdapter = new LinearFramesListAdapter(pageSize);
    thirdAdapter = new LinearFramesListAdapter(pageSize);
  }

  protected void bindAdapter() {
    switch (tabIndex) {
      case 0:
        listView.setAdapter(firstAdapter);
        // The tag lets updateEmptyView find this adapter later without knowing the tab.
        listView.setTag(firstAdapter);
        break;
      case 1:
        listView.setAdapter(secondAdapter);
        listView.setTag(secondAdapter);
        break;
      case 2:
        listView.setAdapter(thirdAdapter);
        listView.setTag(thirdAdapter);
        break;
    }
    // This runs even when tabIndex matched no case.
    setPullEnabled(true);
  }

  protected void initEvents() {
    subscribeBus();
  }

  protected boolean isFirstTab() {
    return tabIndex == 0;
  }

  protected boolean isSecondTab() {
    return tabIndex == 1;
  }

  protected boolean isThirdTab() {
    return tabIndex == 2;
  }

  protected void addListHeaderView(View view) {
    if (view != null) {
      listView.getRefreshableView().addHeaderView(view);
    }
  }

  protected void setCurrentId(Long currentId) {
    // Needs the adapters, so it must follow readArguments; before that firstAdapter is null and
    // this line throws.
    firstAdapter.setSelectedId(currentId);
    secondAdapter.setSelectedId(currentId);
    thirdAdapter.setSelectedId(currentId);
  }

  /**
   * index picks the adapter regardless of the visible tab, so hidden tabs can be filled too, and
   * an index outside 0 to 2 is ignored. This method calls appendItems, while addItems calls
   * replaceItems.
   */
  protected void setItems(Collection<Long> items, int index, String source) {

    switch (index) {
      case 0:
        firstAdapter.setSource(source);
        firstAdapter.appendItems(items);
        firstAdapter.notifyDataSetChanged();
        break;
      case 1:
        secondAdapter.setSource(source);
        secondAdapter.appendItems(items);
        secondAdapter.notifyDataSetChanged();
        break;
      case 2:
        thirdAdapter.setSource(source);
        thirdAdapter.appendItems(items);
        thirdAdapter.notifyDataSetChanged();
        break;
    }
  }

  protected void addItems(Collection<Long> items, int index, String source) {
    switch (index) {
      case 0:
        firstAdapter.setSource(source);
        firstAdapter.replaceItems(items);
        firstAdapter.notifyDataSetChanged();
        break;
      case 1:
        secondAdapter.setSource(source);
        secondAdapter.replaceItems(items);
        secondAdapter.notifyDataSetChanged();
        break;
      case 2:
        thirdAdapter.setSource(source);
        thirdAdapter.replaceItems(items);
        thirdAdapter.notifyDataSetChanged();
        break;
    }
  }

  protected void stopRefresh() {
    if (listView != null) {
      listView.onRefreshComplete();
    }
  }

  protected void setTitleText(String title) {
    titleView.setText(title);
  }

  protected void setPullEnabled(boolean pullEnabled) {
    if (listView != null) {
      // When enabled, pulling is allowed only from the list end. The onRefreshComplete call below
      // also ends any refresh in progress whenever the mode is set.
      if (!pullEnabled) listView.setMode(PullToRefreshBase.Mode.DISABLED);
      else listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      listView.onRefreshComplete();
    }
  }

  protected void updateFooter(boolean flag, int size) {
    User user = new User();
    // Example: readArguments calls (true, 0), which binds the placeholder and shows it.
    // updateEmptyView later passes the attached adapter's count, so 12 items remove the footer,
    // and 0 items show it again with flag false.
    if (size == 0) {
      footerView = ViewUtils.bindPlaceholderText(user, footerView, this, flag);
      // Removing first keeps the footer from being added twice when this runs repeatedly.
      listView.getRefreshableView().removeFooterView(footerView);
      listView.getRefreshableView().addFooterView(footerView);
    } else {
      listView.getRefreshableView().removeFooterView(footerView);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the close icon is handled; other clicks do nothing.
    switch (v.getId()) {
      case R.id.closeIcon:
        finish();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver();
    super.onDestroy();
  }

  protected void unregisterReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(addMusicalReceiver);
  }

  protected void registerReceiver() {
    // Receives only local broadcasts with this action, and only between afterCreate and onDestroy.
    final IntentFilter filter = new IntentFilter("action_recent_pop_add_musical");
    LocalBroadcastManager.getInstance(this).registerReceiver(addMusicalReceiver, filter);
  }

  protected void onAddMusical(Musical musical) {
  }

  private BroadcastReceiver addMusicalReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Broadcasts without the extra, or with a null musical, are ignored. The rest go to
      // onAddMusical, which does nothing unless a subclass overrides it.
      if (intent.hasExtra("bdintent_addmusical")) {
        Musical musical = (Musical) intent.getSerializableExtra("bdintent_addmusical");
        if (musical != null) onAddMusical(musical);
      }
    }
  };

  protected void addMusicalIfSame(final Musical musical, Object currentId, Object nid) {
    // All four values must be non-null, and only the second adapter is updated, by putting the id
    // first. Example: currentId 5L and nid 5L are equal, so a musical not yet listed is prepended.
    // A Long 5 and an Integer 5 are not equal under equals, so in that case nothing happens.
    if (musical != null && musical.getId() != null && currentId != null && nid != null) {
      if (secondAdapter != null && currentId.equals(nid) && (!secondAdapter.containsItem(musical.getId()))) {
        secondAdapter.prependItem(musical.getId());
        secondAdapter.notifyDataSetChanged();
      }
    }
  }

  protected void subscribeBus() {
    // addSubscription comes from the base activity and receives the Rx subscription.
    addSubscription(
        EventBus.getInstance()
            .ofType(ValueContainers.ObjectIndexedValue.class)
            .subscribe(
                new Action1() {
                  @Override
                  public void call(Object o) {
                    onBusEvent((ValueContainers.ObjectIndexedValue) o);
                  }

                  public void onBusEvent(ValueContainers.ObjectIndexedValue event) {
                    if (event != null) {
                      // index 1 carries an added musical, index 0 the id of a removed one
                      if (event.getIndex() == 1) {
                        Musical musical = (Musical) event.getValue();
                        onMusicalAdded(musical);
                      } else if (event.getIndex() == 0) {
                        Long id = (Long) event.getValue();
                        removeFromAdapters(id);
                      }
                    }
                  }
                },
                new Action1() {
                  @Override
                  public void call(Object o) {
                    // Bus errors are routed to a handler that does nothing.
                    handleError((Throwable) o);
                  }

                  public void handleError(Throwable throwable) {
                    // errors on the bus are ignored
                  }
                }
            )
    );
  }

  /**
   * The two ids are compared with equals: a party id, a question id or a track's foreign id.
   */
  protected void updateMusicalInAdapters(final Musical musical, final Object currentId, final Object nid) {
    // Works like addMusicalIfSame but updates all three adapters: the second gets the id at the
    // front, the first and third get it at the end, and each skips ids it already contains.
    if (musical != null && musical.getId() != null && currentId != null && nid != null) {
      if (secondAdapter != null && currentId.equals(nid) && (!secondAdapter.containsItem(musical.getId()))) {
        secondAdapter.prependItem(musical.getId());
        secondAdapter.notifyDataSetChanged();
      }
      if (firstAdapter != null && currentId.equals(nid) && (!firstAdapter.containsItem(musical.getId()))) {
        firstAdapter.appendItem(musical.getId());
        firstAdapter.notifyDataSetChanged();
      }
      if (thirdAdapter != null && currentId.equals(nid) && (!thirdAdapter.containsItem(musical.getId()))) {
        thirdAdapter.appendItem(musical.getId());
        thirdAdapter.notifyDataSetChanged();
      }
    }
  }

  private void removeFromAdapters(Long item) {
    // A null id does nothing. Otherwise each existing adapter loses the id through the collection
    // returned by getItemIds and is then redrawn.
    if (item != null) {
      if (firstAdapter != null) {
        firstAdapter.getItemIds().remove(item);
        firstAdapter.notifyDataSetChanged();
      }
      if (secondAdapter != null) {
        secondAdapter.getItemIds().remove(item);
        secondAdapter.notifyDataSetChanged();
      }
      if (thirdAdapter != null) {
        thirdAdapter.getItemIds().remove(item);
        thirdAdapter.notifyDataSetChanged();
      }
    }
  }

  protected abstract void onMusicalAdded(Musical musical);


  protected void updateEmptyView(View emptyView) {
    BaseAdapter adapter = null;
    // Reads whichever adapter bindAdapter stored; with no tag, neither the empty view nor the
    // footer changes.
    if (listView.getTag() != null) {
      adapter = (BaseAdapter) listView.getTag();
    }
    if (adapter != null && emptyView != null) {
      // The empty view is shown exactly when the attached adapter has no rows.
      showEmptyView(emptyView, adapter.getCount() == 0);
    }
    if (listView.getTag() != null)
      updateFooter(false, ((BaseAdapter) listView.getTag()).getCount());
  }

  protected abstract void showEmptyView(View emptyView, boolean show);

  protected void resetLoading() {
    // Skips the reset when no loading view was supplied.
    if (loadingView != null) {
      loadingView.reset();
    }
  }

  /**
   * Called first from setupLayout; the subclass in this document uses it to supply the list view
   * through setListView, which later steps require.
   */
  public abstract void hideLoading();

  public abstract void initTitle();

  public abstract void initLoading();

  public abstract void initTagTitle();
}
