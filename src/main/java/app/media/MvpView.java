package app.media;

/**
 * View side of the pairing; BaseMvpView implements it with Presenter as T.
 */
public interface MvpView<T extends Presenter> {
    void setPresenter(T presenter);
}
