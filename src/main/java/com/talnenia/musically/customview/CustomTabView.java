/*
 * Shows a row of tabs in a list header above one pull-to-refresh list, where each tab owns a
 * growing list of long ids and the adapter displays the selected tab's list. A TabDataSource
 * supplies the tab count, titles and current and default tab, and receives page requests. Results
 * come back through onPageLoaded and onPageRefreshed, which append to the list for the given key.
 * The layout setters must run before bindDataSource, which builds the header, tabs and adapter and
 * then requests a first page for every enabled tab. Clicking a tab swaps the adapter's list,
 * toggles the empty footer and pull mode, and reports the switch to the data source.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.LinearFramesGridAdapter;
import com.talnenia.musically.listener.PageListener;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase.Mode;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CustomTabView extends LinearLayout implements PageListener<Long> {
    @BindView(R.id.list_view)
    PullToRefreshListView mListView;

    private int itemLayoutRes;
    private int headerLayoutRes;
    private int itemIndicatorId, itemTextViewId;
    private int headerContainerId;
    private LinearLayout headerContainer;
    private View headerView;
    private View footerView;
    private LinearFramesGridAdapter tabAdapter;

    /**
     * True while footerView is attached as a list footer; the click handler reads it so the footer
     * is added or removed only when that state has to change.
     */
    private boolean footerShown = false;

    /**
     * One id list per tab index, created for disabled tabs too, so a result's key can index it
     * directly; with three tabs and tab 1 disabled, the lists still sit at 0, 1 and 2.
     */
    private ArrayList<ArrayList<Long>> tabLists = new ArrayList<>();

    /**
     * Header view of the selected tab; its tag holds that tab's index as an Integer.
     */
    private View selectedTab;
    private TabDataSource dataSource;

    public CustomTabView(Context context) {
        super(context);

        init();
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tab_view, this);
        ButterKnife.bind(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE, so only an idle list reports
                // not scrolling; touch scrolling and flinging both count as scrolling.
                boolean is_scroll = true;
                switch (scrollState) {
                    case 0:
                        is_scroll = false;
                        break;
                }
                LinearFramesDetailHelper.updateFrames(absListView, is_scroll);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Must follow setItemLayout and setHeaderLayout, since the resource ids they store are read
     * here, and a zero id skips building the header or the tab views.
     */
    public void bindDataSource(final TabDataSource dataSource) {
        this.dataSource = dataSource;

        // The empty-list footer is inflated here but only attached later, once a tab's list is
        // found to be empty.
        footerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_empty_musical_view, null);

        if (headerLayoutRes != 0) {
            headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(headerLayoutRes, null);
            headerContainer = (LinearLayout) headerView.findViewById(headerContainerId);

            mListView.getRefreshableView().addHeaderView(headerView);
        }

        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> pullToRefreshBase, PullToRefreshBase.State state, Mode mode) {
                switch (mode) {
                    case PULL_FROM_END:
                        // Reaching the release threshold at the list end asks for the next page
                        // (refresh false) of the selected tab, whose index is read back from its
                        // tag.
                        if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH)
                            CustomTabView.this.dataSource.requestPage((int) selectedTab.getTag(), false);
                        break;
                }
            }
        });
        tabAdapter = new LinearFramesGridAdapter(11, 0);
        mListView.setAdapter(tabAdapter);

        ArrayList<Long> currentList;
        for (int i = 0; i < dataSource.getTabCount(); i++) {
            currentList = new ArrayList<>();
            tabLists.add(currentList);

            // Disabled tabs get no view and no initial page request, but the list slot added above
            // is kept.
            if (!dataSource.isTabEnabled(i))
                continue;

            if (itemLayoutRes != 0) {
                // Inflating against this LinearLayout without attaching gives the view
                // LinearLayout.LayoutParams, which the cast below relies on.
                View tabView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, this, false);
                ((TextView)tabView.findViewById(itemTextViewId)).setText(dataSource.getTabTitle(i));
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) tabView.getLayoutParams();

                // Zero width with weight 1 gives every tab an equal share of the header
                // container's width.
                params.width = 0;
                params.weight = 1.0f;
                tabView.setOnClickListener(tabClickListener);
                tabView.setTag(new Integer(i));

                View tabIndicator = tabView.findViewById(itemIndicatorId);
                // The adapter receives the very list object stored in tabLists, so later appends
                // to it show up after notifyDataSetChanged without setting the list again.
                if (i == dataSource.getCurrentTab()) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    selectedTab = tabView;

                    // Update list
                    tabAdapter.setItemIds(currentList);
                    if(dataSource.getCurrentTab() == dataSource.getDefaultTab()){
                        tabAdapter.setExpanded(true);
                    }
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                }

                headerContainer.addView(tabView);
            }

            // Refresh true marks this as the first page for the tab, in contrast to the false flag
            // sent when the user pulls for more.
            dataSource.requestPage(i, true);
        }
    }

    public void setItemLayout(int itemRes, int titleId, int indicatorId) {
        itemLayoutRes = itemRes;
        itemTextViewId = titleId;
        itemIndicatorId = indicatorId;
    }

    public void setHeaderLayout(int headerRes, int containerId) {
        headerLayoutRes = headerRes;
        headerContainerId = containerId;
    }

    @Override
    public void onPageLoaded(List<Long> ids, int key) {
        // Appends rather than replaces; if key is the selected tab, the adapter already holds this
        // list, so notifying is enough to show the new rows.
        tabLists.get(key).addAll(ids);
        tabAdapter.notifyDataSetChanged();
        // Ends the pull indicator that the pull-from-end listener started.
        mListView.onRefreshComplete();

        if (key == (int) selectedTab.getTag()) {
            tabAdapter.setSource(dataSource.getEmptyHint(key));
        }
    }

    @Override
    public void onPageRefreshed(List<Long> ids, int key) {
        ArrayList<Long> list = tabLists.get(key);
        list.addAll(ids);
        tabAdapter.notifyDataSetChanged();

        // A refresh that leaves the current tab still empty attaches the empty footer and turns
        // off pulling, since there is no further page to ask for.
        if (list.isEmpty() && key == dataSource.getCurrentTab()) {
            footerShown = true;
            mListView.getRefreshableView().addFooterView(footerView);
            mListView.setMode(Mode.DISABLED);
        }

        if (key == dataSource.getCurrentTab()) {
            tabAdapter.setSource(dataSource.getEmptyHint(key));
        }
    }

    public interface TabDataSource {
        int getCurrentTab();
        int getTabCount();
        int getDefaultTab();
        boolean isTabEnabled(int index);
        String getTabTitle(int index);
        void onTabSwitched(int oldIndex, int newIndex);
        void requestPage(int index, boolean refresh);
        String getEmptyHint(int index);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The old tab's index is read before selectedTab is replaced, so that it can be passed
            // to onTabSwitched at the end.
            View oldTabIndicator = selectedTab.findViewById(itemIndicatorId);
            int oldTab = (int) selectedTab.getTag();
            oldTabIndicator.setVisibility(View.INVISIBLE);

            View tabIndicator = view.findViewById(itemIndicatorId);
            tabIndicator.setVisibility(View.VISIBLE);
            selectedTab = view;

            int newTab = (int) view.getTag();
            ArrayList<Long> currentList = tabLists.get(newTab);
            tabAdapter.setItemIds(currentList);
            tabAdapter.setSource(dataSource.getEmptyHint(newTab));

            // Jumps to the top so the new tab's rows do not open at the previous tab's scroll
            // offset.
            mListView.getRefreshableView().setSelection(0);

            tabAdapter.notifyDataSetChanged();

            // The footer changes only when its state must change, so switching between two empty
            // tabs does not attach it twice.
            if (currentList.isEmpty() && !footerShown) {
                mListView.getRefreshableView().addFooterView(footerView);
                mListView.setMode(Mode.DISABLED);

                footerShown = true;
            } else if (!currentList.isEmpty() && footerShown) {
                mListView.getRefreshableView().removeFooterView(footerView);
                footerShown = false;

                mListView.setMode(Mode.PULL_FROM_END);
            }

            // Only the default tab's grid is expanded; every other tab is collapsed.
            if(newTab == dataSource.getDefaultTab()){
                tabAdapter.setExpanded(true);
            }else{
                tabAdapter.setExpanded(false);
            }

            // The data source is told last, after the views and adapter already show the new tab.
            dataSource.onTabSwitched(oldTab, newTab);
        }
    };
}
