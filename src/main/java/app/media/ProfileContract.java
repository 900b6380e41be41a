/*
 * Callbacks a profile screen receives: the full profile, completion, a page of musicals with its
 * next URL, hiding the loader and load errors.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

public interface ProfileContract {

    interface ProfileView {

        void showProfile(ProfileData data);

        void showComplete();

        void showMusicals(List<Musical> musicals, String nextUrl);

        void hideLoading();

        void showLoadError(Throwable throwable);

    }

}
