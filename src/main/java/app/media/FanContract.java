/*
 * Declares the view that FanPresenter drives: the refresh indicator, top-contributor icons,
 * messages and errors, follow button visibility, best-fan and blocked flags, and the shown user,
 * all in one nested interface.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;

import java.util.List;

public interface FanContract {
    interface View2 {
        Context getContext();

        void setRefreshing(boolean refreshing);

        void hideContributors();

        void showTopContributors(List<String> iconList);

        void showMessage(String message);

        void showException(Throwable throwable);

        void showFollowButton();

        void hideFollowButton();

        void setBestFan(boolean yes);

        void setBlocked(boolean yes);

        void showUser(User user);
    }
}
