/*
 * Declares the view callbacks for a page of musicals, loading or an error, plus a callback that
 * takes one long.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

public interface MusicalContract {

    interface MusicalView {

        void showMusicals(List<Musical> musicals, String nextUrl);

        void showLoading();

        void showError();
    }

    interface IdCallback {

        void accept(long out);
    }

}
