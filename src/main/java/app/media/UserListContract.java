/*
 * Contract between a user list view, which shows users or an error and supplies a Context, and a
 * presenter that loads users by URL or category id.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;

import java.util.List;

public interface UserListContract {

    interface UserListView {
        void showUsers(List<User> users);
        void showError();
        Context getContext();
    }

    interface CategoryPresenter {
        void loadUsers(String url);
        void loadCategory(int cateroryId);
    }
}
