package app.media;

import com.talnenia.musically.musservice.domain.User;

/**
 * Contract between a user profile screen and the loader that fetches its user.
 */
public class UserProfileContract {

    public interface UserProfileViewListener {
        void onUserLoaded(User user);
    }
}
