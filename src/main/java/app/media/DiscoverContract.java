/*
 * Defines the callbacks DiscoverPresenter drives: a combined first page, an appended list page
 * with its next URL, a show's page data, and empty and error states.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

public interface DiscoverContract {
    interface DiscoverView {
        // FOR YOU 页
        void onDataLoaded(DiscoverPage page, String nextUrl);

        void onEmpty();

        void onError();

        void onListLoaded(List<Musical> musicalList, String nextUrl);

        void onPageDataLoaded(MusicalPageData dvo);
    }
}
