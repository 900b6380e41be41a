package com.talnenia.musically.musuikit.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs) {
            @Override
            public void setEmptyView(View emptyView) {
                // An empty view without a parent goes to this view, which places it over the list.
                if (emptyView != null && emptyView.getParent() == null) {
                    PullToRefreshListView.this.setEmptyView(emptyView);
                } else {
                    super.setEmptyView(emptyView);
                }
            }
        };
        // The list takes this view's attributes; its own id keeps lookups by the outer id on
        // this view.
        listView.setId(android.R.id.list);
        // The first row is the header that holds the pull indicator; the lists' click handlers
        // count it (the first item is at position 1).
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
