/*
 * Pairs a presenter that loads and pages musical lists with a view that shows the first page,
 * appends later pages and reports load failures.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.muscenter.api.data.MusicalPage;

import java.io.Serializable;

public interface MusicalPageContract {

    interface Presenter {
        void attachView(View2 view);

        void bindPage(MusicalPage page, String pageKey);

        void loadByType(int trackType, Serializable id, String sourceId);

        void loadNextPage();
    }

    interface View2 {
        void showPage(MusicalPage page);

        void appendPage(MusicalPage page);

        void showError();

        void showNextPageError();

        Context getContext();
    }
}
