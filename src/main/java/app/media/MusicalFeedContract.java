/*
 * Pairs a presenter and a view for a musical feed. The presenter loads pages, with a refresh flag,
 * and returns an Rx Subscription; it also handles refresh, item clicks and user loading, while the
 * view shows musicals and loading state.
 */
package app.media;

import android.view.View;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

import rx.Subscription;

public interface MusicalFeedContract {
    interface MusicalFeedPresenter extends Presenter {
        Subscription loadPage(boolean isRefresh);

        void onRefresh();

        void onItemClick(View itemView, int position);
        void loadUser(Long userId);
    }

    interface MusicalFeedView extends MvpView<MusicalFeedPresenter> {
        View decorateView(View itemView);

        void showMusicals(List<Musical> musicals);

        void showLoading();

        void hideLoading();

        boolean isEmpty();
    }
}
