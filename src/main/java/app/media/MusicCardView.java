/*
 * Declares the view and presenter types of a card that shows a musical and its track. CardView is
 * tied to CardPresenter through MvpView and exposes cover, loading, error and detail display plus
 * the host Activity and container; CardPresenter adds nothing to Presenter.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public interface MusicCardView {
    interface CardPresenter extends Presenter {
    }

    interface CardView extends MvpView<CardPresenter> {

        void showMusical(Musical musical, Track track);

        void setCover(Bitmap bitmap);

        void setShowState(boolean animate, boolean hide);

        void showDetail(Musical musical, Track track);

        int getState();

        void refresh();

        void showError();

        void showLoading();

        boolean isLoaded();

        MusFullScreenLoadingView getLoadingView();

        void hideLoading();

        ViewGroup getContainer();

        ImageView getCoverView();

        Activity getActivity();
    }
}
