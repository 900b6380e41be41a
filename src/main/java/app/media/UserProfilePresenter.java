/*
 * Loads a user profile and pushes it to the view. The current user's own id goes through
 * fetchMyProfile and any other id through fetchUserProfile. Both share one callback, which
 * delivers the result only while the view is active.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public class UserProfilePresenter {
    private UserProfileView view;
    private LiveUserManager userFetcher = new LiveUserManager();

    public UserProfilePresenter(UserProfileView view) {
        this.view = view;
    }

    public void loadUser(long userId) {
        if (userId == UserPrefs.getInstance().getCurrentUserId()) {
            userFetcher.fetchMyProfile(userCallback);
        } else {
            userFetcher.fetchUserProfile(userId, userCallback);
        }
    }

    private ApiCallback<LiveUser> userCallback = new ApiCallback<LiveUser>() {
        @Override
        public void onSuccess(final LiveUser liveUser) {
            // Results that arrive after the view has become inactive are dropped.
            if (view.isActive()) {
                MusLogger.debugCaller("fetchUser, %s", new Object[]{liveUser});
                view.showUser(liveUser);
            }
        }
    };
}
