/*
 * Loads people-you-may-know suggestions for a source and referrer and passes the list to a
 * callback on the main thread. The callback may be null, in which case the result is dropped.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FindFriendsPresenter {
    private FindFriendsContract.FindFriendsCallback callback;

    public FindFriendsPresenter(FindFriendsContract.FindFriendsCallback callback) {
        this.callback = callback;
    }

    public void loadFindFriends(String source, String refer) {
        DiscoverApi.loadPeopleYouMayKnow(source, refer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; the callback hears nothing, so it cannot tell
                        // a failed load from one still pending.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object object) {
                        // The emitted object is cast unchecked to the friend list; elements of
                        // another type would fail only later, when used.
                        List<FindFriendsItem> friends = (List<FindFriendsItem>) object;
                        handleFriends(friends);
                    }

                    public void handleFriends(List<FindFriendsItem> mUsers) {
                        if (callback != null) {
                            callback.onFriendsLoaded(mUsers);
                        }
                    }
                });
    }
}
