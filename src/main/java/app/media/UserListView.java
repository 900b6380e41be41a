/*
 * Loading view that can also show a list of live users.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

public interface UserListView extends LiveLoadView {

    void showUsers(List<LiveUser> users);
}
