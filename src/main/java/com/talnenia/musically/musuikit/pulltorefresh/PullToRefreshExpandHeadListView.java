package com.talnenia.musically.musuikit.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Pull to refresh around a list with section headers (StickyListHeadersListView).
 */
public class PullToRefreshExpandHeadListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshExpandHeadListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandHeadListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView listView = new StickyListHeadersListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = refreshableView.getWrappedList();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() == 0) {
            View first = list.getChildAt(0);
            return first != null && first.getTop() >= 0;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = refreshableView.getWrappedList();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible >= list.getCount() - 1) {
            View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
            return last != null && last.getBottom() <= list.getHeight();
        }
        return false;
    }
}
