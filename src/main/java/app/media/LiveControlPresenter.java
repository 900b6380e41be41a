/*
 * Presenter that registers itself with its view when built and turns start, stop and onPlay into
 * view display calls.
 */
package app.media;

public class LiveControlPresenter implements LiveControlContract.ControlPresenter {

    private LiveControlContract.ControlView view;

    public LiveControlPresenter(LiveControlContract.ControlView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onPlay() {
        view.showPlaying();
    }

    @Override
    public void start() {
        // start prepares the view, resets it, and only then shows the playing state.
        view.prepare();
        view.reset();
        onPlay();
    }

    @Override
    public void stop() {
        view.showIdle();
    }
}
