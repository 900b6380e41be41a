package app.media;

/**
 * A view of the chat screens, handed its presenter by the presenter itself.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
