/*
 * Runs a paged user search by keyword and shows the matching users. start sets the title and the
 * adapter, then loads the first page. Each page result updates hasMore and the cursor for the next
 * request, appends the ids to the adapter and switches the empty and loading states. search resets
 * paging and the list for a new keyword, and release stops all requests. pageSubscription guards
 * against overlapping loads, while subscriptions holds every request so they can be cancelled.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserSearchPresenterImpl implements ChatItemListener, UserSearchContract.UserSearchPresenter {
    private UserSearchContract.UserSearchView view;
    private UserSearchAdapter adapter;
    private String keyword;
    /**
     * Stays true until a page reports no next page, and search sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Null requests the first page. After that it holds the URL of the next page.
     */
    private String cursor;
    /**
     * After unsubscribe, a CompositeSubscription unsubscribes anything added later at once, so
     * release ends paging for good, while clear in search stops only the current requests.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Subscription pageSubscription;

    public UserSearchPresenterImpl(UserSearchContract.UserSearchView view, String keyword) {
        this.view = view;
        this.keyword = keyword;
        adapter = new UserSearchAdapter();
        adapter.setListener(this);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setTitle(keyword);
        view.setAdapter(adapter);
        loadNextPage();
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
    }

    @Override
    public void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.hasMore = true;
            this.keyword = keyword;
            this.cursor = null;
            // Clearing stops the page in flight, which also marks pageSubscription as
            // unsubscribed, so the new load is not blocked.
            this.subscriptions.clear();
            // Emptying the adapter here makes the next page start a fresh list.
            this.adapter.clear();
            loadNextPage();
        }
    }

    @Override
    public void loadNextPage() {
        // Stops once the server reports no next page.
        // A page still in flight blocks another request for the same cursor.
        if (hasMore && !TextUtils.isEmpty(keyword)
                && (pageSubscription == null || pageSubscription.isUnsubscribed())) {
            Subscription subscription = ChatSessionManager.getInstance().loadDiscoverPage(cursor, keyword).subscribe
                    (new SimpleSubscriber<DiscoverPageBean<Long>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            view.setLoading(true);
                        }

                        @Override
                        public void onNext(DiscoverPageBean<Long> longDiscoverPageBean) {
                            super.onNext(longDiscoverPageBean);
                            hasMore = longDiscoverPageBean.isHasNext();
                            // The cursor moves only when a next link exists. Otherwise it keeps
                            // its old value, and hasMore being false stops further loads.
                            if (longDiscoverPageBean.isHasNext() && longDiscoverPageBean.getNext() != null)
                                cursor = longDiscoverPageBean.getNext().getUrl();
                            adapter.appendUserIds(longDiscoverPageBean.getList());
                            // The empty state shows only when the whole list has no users, not
                            // just this page.
                            view.setEmptyState(adapter.getItemCount() == 0);
                            view.setLoading(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error leaves hasMore and the cursor unchanged, so a later
                            // loadNextPage requests the same page again.
                            view.setLoading(false);
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            view.setLoading(false);
                        }
                    });
            pageSubscription = subscription;
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onItemLongClick(int position, int type) {
    }

    @Override
    public void onItemClick(int position, int viewType) {
        // Only clicks with view type 10 open a user profile, and all other clicks are ignored.
        if (viewType == 10) {
            Long userId = adapter.getUserId(position);
            ChatNavigator.openUserProfile(view.getHostActivity(), userId);
        }
    }
}
