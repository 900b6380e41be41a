package app.media;

/**
 * Lifecycle pair driven by BaseMvpView.start and BaseMvpView.stop.
 */
public interface Presenter {
    void start();
    void stop();
}
