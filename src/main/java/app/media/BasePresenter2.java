package app.media;

public abstract class BasePresenter2<V extends BaseView2> implements Presenter {
    protected V view;

    /**
     * Registers with the view before storing it; a null view throws here.
     */
    public BasePresenter2(V view) {
        view.setPresenter2(this);
        this.view = view;
    }
}
