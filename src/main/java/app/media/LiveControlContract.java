/*
 * Pairs the view and presenter interfaces for a live playback control, where the presenter drives
 * the view's playing, idle, prepare and reset states.
 */
package app.media;

public class LiveControlContract {
    public interface ControlView extends BaseView<BasePresenter> {
        void showPlaying();

        void showIdle();

        void prepare();

        void reset();
    }

    public interface ControlPresenter extends BasePresenter {
        void onPlay();

        void start();

        void stop();
    }
}
