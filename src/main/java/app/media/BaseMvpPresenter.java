/*
 * Base presenter that registers itself with its view on construction, then keeps the view.
 */
package app.media;

public abstract class BaseMvpPresenter<V extends BaseMvpView> implements Presenter {
    protected V view;

    public BaseMvpPresenter(V view) {
        view.setPresenter2(this);
        this.view = view;
    }
}
