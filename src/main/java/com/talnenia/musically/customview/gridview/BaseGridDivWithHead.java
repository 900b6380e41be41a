/*
 * Abstract base for list screens that inflates a pull-to-refresh list into itself and binds it
 * with ButterKnife. A subclass calls initGridView to attach a frames adapter with a given column
 * count; after that, each pull from the end of the list calls the subclass's loadMore. Each
 * constructor creates a LoadingView that is used as the list footer: showFooterLoading adds and
 * shows it, hideFooterLoading removes it, and setLoadingReulst puts a string resource into it.
 * Extra header views go onto the underlying ListView through setHeadView.
 */
package com.talnenia.musically.customview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.LinearFramesListAdapter;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public abstract class BaseGridDivWithHead extends LinearLayout {
    @BindView(R.id.gridView)
    PullToRefreshListView gridView;
    private LoadingView loadingView;
    private boolean headAdded = false;
    /**
     * Null until initGridView.
     */
    protected LinearFramesListAdapter adapter;

    public BaseGridDivWithHead(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_gridview_headpull_base, this);
        ButterKnife.bind(this);
        loadingView = new LoadingView(getContext());
    }

    public BaseGridDivWithHead(Context context, AttributeSet attributeSet) {
        // Delegates with style 0, while the one-argument constructor repeats the inflate and bind
        // itself.
        this(context, attributeSet, 0);
    }

    public BaseGridDivWithHead(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_gridview_headpull_base, this);
        ButterKnife.bind(this);
        loadingView = new LoadingView(getContext());
    }

    /**
     * Puts a frames adapter with the given number of columns on the list. Pulling up from the end
     * asks loadMore for the next page; the subclass ends the pull with onRefreshComplete.
     */
    protected void initGridView(int columns) {
        adapter = new LinearFramesListAdapter(columns);
        gridView.setAdapter(adapter);
        // Only pulls from the end are enabled, so the list pages forward and never does a
        // pull-down refresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onLoadMore(PullToRefreshBase refreshView) {
                loadMore();
            }
        });
    }

    public abstract void loadMore();

    public void setHeadView(View view) {
        // Headers go on the inner ListView that the pull-to-refresh wrapper holds.
        gridView.getRefreshableView().addHeaderView(view);
    }

    /**
     * Shows the loading view as the list's footer, below the loaded items. It is added once.
     */
    public void showFooterLoading() {
        ListView listView = gridView.getRefreshableView();
        // Adds the footer only when the list has no footer at all, so repeated calls do not stack
        // it; any other footer already present also stops it from being added.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadingView);
        }
        loadingView.showProgressBar();
        loadingView.show();
    }

    public void hideFooterLoading() {
        // Removing a footer that is not attached leaves the list unchanged.
        gridView.getRefreshableView().removeFooterView(loadingView);
    }

    /**
     * Takes a string resource id and shows that text in the loading view.
     */
    public void setLoadingReulst(int i) {
        // The context is checked before it is used to resolve the string.
        if (getContext() != null) {
            loadingView.setResultValue(getContext().getString(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
