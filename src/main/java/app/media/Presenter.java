package app.media;

/**
 * Lifecycle pair driven by BaseView2.start and BaseView2.stop.
 */
public interface Presenter {
    void start();
    void stop();
}
