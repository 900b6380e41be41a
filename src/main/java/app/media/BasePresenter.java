package app.media;

/**
 * A presenter of the chat screens; start is called once its view is ready.
 */
public interface BasePresenter {

    void start();
}
