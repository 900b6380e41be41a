/*
 * Displays a titled, horizontally scrolling row of suggested-user cards, and removes a card when
 * its position is posted on the event bus. setItems hands the list to the adapter and hides the
 * title when the list is empty. The bus subscription, opened in the constructor, receives
 * IntHolder positions and removes that entry from both this layout's list and the adapter's list.
 * It is registered with the host activity when that activity is a BaseFragmentActivity.
 * ItemSpacingDecoration adds space before the first card and after the last.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

import app.media.CollectionUtils;
import app.media.EventBus;
import app.media.FindFriendsAdapter;
import app.media.IntHolder;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.SpacingItemDecoration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MusersCardLayout extends PercentLinearLayout {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.known_people_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * The list last passed to setItems, also handed to the adapter; removals by position apply to
     * it and to the adapter's own list.
     */
    private List<FindFriendsItem> items;
    private FindFriendsAdapter adapter;

    public MusersCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Subscribing here means the layout listens for removals from construction onward, before
        // any items are set.
        subscribeEvents();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_musers_card, this);
        ButterKnife.bind(this);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new FindFriendsAdapter();
        mRecyclerView.setAdapter(adapter);
        // Zero spacing between cards, 15dp edges and 5dp head and foot values; applyOffsets below
        // sets the left and right edge space.
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5)));
    }

    public void setItems(List<FindFriendsItem> items) {
        // A null or empty list hides the title but is still passed to the adapter.
        this.mTvTitle.setVisibility(CollectionUtils.isEmpty(items) ? GONE : VISIBLE);
        this.items = items;
        adapter.setFriends(this.items);
        adapter.notifyDataSetChanged();
    }

    private void subscribeEvents() {
        Subscription subscription = EventBus.getInstance().observe(IntHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object c) {
                        removeItem((IntHolder) c);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void removeItem(IntHolder c) {
                        super.onNext(c);

                        if (adapter != null) {
                            int position = c.getValue();
                            // Out-of-range positions are ignored, such as a stale index left after
                            // an earlier removal shrank the list.
                            if (position >= 0 && position < adapter.getItemCount()) {
                                items.remove(position);
                                adapter.getFriends().remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        // The subscription is stored only when the context is a BaseFragmentActivity; in any other
        // context nothing here keeps it.
        if (getContext() instanceof BaseFragmentActivity) {
            BaseFragmentActivity context = (BaseFragmentActivity) getContext();
            context.addSubscription(subscription);
        }
    }

    class ItemSpacingDecoration extends SpacingItemDecoration {
        private int edgeSpacing = ScreenUtils.dpToPx(15);

        ItemSpacingDecoration(int itemSpacing, int edgeSpacing, int headSpacing, int footSpacing) {
            super(itemSpacing, edgeSpacing, headSpacing, footSpacing);

        }

        @Override
        public void applyOffsets(Rect outRect, int index) {
            if (index == 0) {
                // left edge
                outRect.left = edgeSpacing;
            }
            if (adapter != null) {
                if (index == (adapter.getItemCount() - 1)) {
                    // right edge
                    outRect.right = edgeSpacing;
                }
            }
        }
    }
}
