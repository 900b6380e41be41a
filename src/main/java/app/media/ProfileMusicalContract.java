package app.media;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

/**
 * A user's musical grid seen without login: pages of musicals, each with the tag of the next page
 * (blank on the last one), or the error that stopped a page.
 */
public interface ProfileMusicalContract {

    interface View {

        void showMusicals(List<Musical> musicals, String pageTag);

        void onLoadError(Throwable throwable);
    }
}
