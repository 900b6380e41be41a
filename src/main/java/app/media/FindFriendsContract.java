/*
 * Callback contract through which a loader delivers a list of suggested friends to whatever shows
 * them.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;

import java.util.List;

public class FindFriendsContract {
    public interface FindFriendsCallback {
        void onFriendsLoaded(List<FindFriendsItem> friends);
    }
}
