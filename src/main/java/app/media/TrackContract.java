/*
 * Pairs a track presenter that fetches a single track and a track's tabbed musical page with a
 * view that shows the track, the tabs or an error.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Track;

import java.util.List;

public interface TrackContract {

    interface Presenter {
        void attachView(View2 view);

        void loadSingleTrack(String source, final String trackID);

        void loadTrackTabs(final Long trackId);
    }

    interface View2 extends BaseViewContract.BaseView {
        void showTabs(List<String> tabNames, List<String> tabTitles,
                        MusicalPage log, int currentIndex, String baseUrl);

        void showTrack(Track track);
    }
}
