/*
 * Declares the view side of a player screen and its presenter type. PlayerView gives the presenter
 * the host Activity, a GLSurfaceView and a container, takes setters for playback and display
 * state, and accepts commands such as pause, resume, finish and recycle.
 */
package app.media;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

public interface PlayerViewContract {
    interface PlayerView {

        void onLoad();

        Activity getActivity();

        GLSurfaceView getSurfaceView();

        ViewGroup getContainer();

        void setMergeProgress(int progress);

        void setDuration(long duration);

        void setHasNext(boolean hasNext);

        void setPlaying(boolean playing, boolean animate);

        void setControls(boolean controls, boolean animate);

        /**
         * Carries a fullscreen flag together with a width and height in one call.
         */
        void setSize(boolean fullscreen, int width, int height);

        void setSeek(boolean seek, long target);

        void setMirror(boolean mirror);

        void setRepeat(boolean repeat);

        void setShowCover(boolean cover);

        void setAutoPlay(boolean autoPlay);

        void setShuffle(boolean shuffle);

        void setScreenOff(boolean screenOff);

        void setKeepScreenOn(boolean keepScreenOn);

        void setCloseable(boolean closeable);

        void setMuted(boolean mute);

        void setVisible(boolean visible);

        void setBuffering(boolean loading);

        void setTimeout(int timeout);

        void setRotation(int rotation);

        void setLocked(boolean locked);

        void setLoading(boolean showLoading);

        void setFullscreen(boolean fullscreen);

        void hideLoading();

        /**
         * State is a plain int whose values are defined by implementations.
         */
        int getState();

        void setIndex(int index);


        void showAd();

        void hideBars();

        void pause();

        void dismiss();

        void finish();

        void recycle();

        void resume();

        void showRecordingState(MotionEvent event);

        void showTips();

        void hideControls();
    }

    /**
     * Written fully qualified because the simple name Presenter here would mean this nested
     * interface itself, and an interface cannot extend itself.
     */
    interface Presenter extends app.media.Presenter {
    }

}
