/*
 * ListView adapter with sticky headers for the find-friends list, holding MusListParams rows that
 * are grouped by list type. Each group gets a TabView header showing a row's keyword, and each row
 * is a FollowSocialFriendDetailView bound by list id or by user. At construction it subscribes to
 * UserHolder events on the shared EventBus; each event updates the follow, request and secret
 * flags of the first row for that user and redraws the list on the main thread. That subscription
 * is handed to the host activity when the context is a BaseFragmentActivity.
 */
package com.talnenia.musically.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.FollowSocialFriendDetailView;
import com.talnenia.musically.customview.TabView;
import com.talnenia.musically.musservice.domain.User;

import java.util.ArrayList;

import app.media.EventBus;
import app.media.MusListParams;
import app.media.SimpleSubscriber;
import app.media.UserHolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FindFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter{
    /**
     * Rows in display order; addItems appends, updateUser edits entries in place, and getItems
     * exposes this same list.
     */
    private ArrayList<MusListParams> items = new ArrayList<>();

    public FindFriendAdapter(Context context) {
        setupEventSubscription(context);
    }
    /**
     * The subscription is only added to the host's subscriptions when context is a
     * BaseFragmentActivity; with any other context this code keeps no reference to it.
     */
    private void setupEventSubscription(Context context) {
        Subscription subscription = EventBus.getInstance().toObservable(UserHolder.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The raw SimpleSubscriber delivers Object, so the event is cast back to
                        // UserHolder.
                        UserHolder hold=(UserHolder) o;
                        handleUserHolder(hold);
                    }
                    public void handleUserHolder(UserHolder hold) {
                        User user = hold.getUser();
                        updateUser(user);
                    }
                });

        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) context;
            activity.addSubscription(subscription);
        }
    }

    /**
     * A null user is ignored; otherwise only the first row whose user id matches is changed, e.g.
     * with rows for users 7, 9, 9 only the first 9 row changes.
     */
    public void updateUser(final User user) {
        if (user != null) {
            // The search runs on the caller's thread and only the update moves to the main thread;
            // if no row matches, first signals an error instead of onNext, so nothing changes.
            Observable.from(items).first(new Func1<MusListParams, Boolean>() {
                @Override
                public Boolean call(MusListParams item) {
                    // Rows whose user is null are skipped before the id comparison, which avoids a
                    // null dereference.
                    if(item.getUser()!=null && item.getUser().getUserId().equals(user.getUserId())){
                        return true;
                    }else{
                        return false;
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusListParams>() {
                        public void updateFollowState(MusListParams item) {
                            item.getUser().setFollowed(user.isFollowed());
                            item.getUser().setRequested(user.isRequested());
                            item.getUser().setSecret(user.getSecret());
                            // Redraws the whole list even though only one row changed.
                            notifyDataSetChanged();
                        }
                        @Override
                        public void onNext(MusListParams item) {
                            updateFollowState(item);
                        }
                    });
        }
    }

    public void addItems(ArrayList<MusListParams> datas) {
        // An empty batch returns early; a null batch would throw here on size().
        if (datas.size() == 0) {
            return;
        }
        // Inserting at the current size appends; no notify call is made, so the caller refreshes
        // the list.
        int addStart = items.size();
        items.addAll(addStart, datas);
    }

    public ArrayList<MusListParams> getItems() {
        return items;
    }

    // sticky header list
    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same list type share one sticky header; e.g. types 0, 0, 1
        // give two headers.
        return items.get(position).getListType();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView through the TabHeaderHolder in its tag, and sets the tab name from
        // the keyword of the row at this position.
        Context context = parent.getContext();
        TabHeaderHolder holder = null;
        View headerView;
        if (convertView == null) {
            holder = new TabHeaderHolder();
            headerView = new TabView(context);
            holder.tabView = (TabView) headerView;
            headerView.setTag(holder);
        } else {
            headerView = convertView;
            holder = (TabHeaderHolder) headerView.getTag();
        }
        holder.tabView.setTabName(items.get(position).getKeyword());
        return headerView;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder = null;
        View itemview = null;
        // All rows use one view class, so any convertView can be reused through its
        // FriendViewHolder tag.
        if (convertView == null) {
            holder = new FriendViewHolder();
            itemview = new FollowSocialFriendDetailView(parent.getContext());
            holder.detailView = (FollowSocialFriendDetailView) itemview;
            itemview.setTag(holder);
        } else {
            itemview = convertView;
            holder = (FriendViewHolder) itemview.getTag();
        }
        // Type 0 binds the row's list id with flag false and type 1 binds its user with flag true;
        // any other type binds nothing, so a reused view keeps what it showed before.
        switch (items.get(position).getListType()) {
            case 0:

                holder.detailView.bindUser(items.get(position).getListId(), false);
                break;
            case 1:
                holder.detailView.bindUser(items.get(position).getUser(), true);

                break;
            default:
                break;
        }
        return itemview;
    }

    static final class TabHeaderHolder {
        TabView tabView;
    }

    static final class FriendViewHolder {
        FollowSocialFriendDetailView detailView;

    }
}
