/*
 * Source of users: paged lists fetched with a cursor and path, single users looked up by id, and a
 * reset hook.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import rx.Observable;

public interface UserDataSource {
    Observable<DiscoverPageBean<User>> fetchUserList(String cursor, String path);
    Observable<User> fetchUser(long uid);
    void reset();
}
