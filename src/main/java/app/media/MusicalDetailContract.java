/*
 * Pairs an abstract detail view with an abstract presenter for one musical, each typed on the
 * other through BaseMvpView and BaseMvpPresenter. The view side covers the hosting activity,
 * loading display, control visibility, messages, sharing, dismissal and activity results. The
 * presenter side drives playback and visibility state, opens sharing, publishes a musical with its
 * edit settings and takes activity results. No behaviour is defined here, so subclasses supply all
 * of it.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public interface MusicalDetailContract {

    abstract class MusicalDetailView extends BaseMvpView<MusicalDetailPresenter> {

        public abstract void setActivity(Activity activity);

        public abstract Activity getActivity();

        public abstract void setLoading(boolean flag);

        public abstract void showLoading();

        public abstract MusFullScreenLoadingView getLoadingView();

        /**
         * The four flags are separate arguments, so one call sets the visibility of each control
         * independently.
         */
        public abstract void setControlsVisible(boolean playable, boolean muted, boolean title, boolean share);

        public abstract void showMessage(String message);

        public abstract void showCategory(Category category);

        public abstract void setEnabled(boolean enabled);

        public abstract void share(ShareType shareType, boolean queued);

        public abstract void dismiss();

        public abstract String getTitle();

        public abstract void handleResult(int requestCode, int resultCode, Intent data);

    }

    /**
     * The view is given at construction through BaseMvpPresenter.
     */
    public abstract class MusicalDetailPresenter extends BaseMvpPresenter<MusicalDetailView> {

        public MusicalDetailPresenter(MusicalDetailView view) {
            super(view);
        }

        public abstract Musical getMusical();

        public abstract void setMuted(boolean flag);

        public abstract void setPlaying(boolean flag);

        public abstract void setVisible(boolean flag);

        public abstract void setActive(boolean flag);

        public abstract void startPlayback();

        public abstract void stopPlayback();

        public abstract void showShare();

        /**
         * Takes the same fields MusicalData holds, in the same order, plus a privateVideo flag, so
         * a MusicalData's contents can be passed field by field.
         */
        public abstract void publish(final Musical musical, Track track, String title, String coverUrl,
                                     float volume, int startTime, int endTime, boolean trimmed,
                                     boolean privateVideo);

        public abstract void onActivityResult(int requestCode, int resultCode,
                                              Intent data);

    }
}
