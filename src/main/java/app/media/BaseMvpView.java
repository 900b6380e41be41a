package app.media;

import android.content.Intent;

public class BaseMvpView<P extends BaseMvpPresenter> implements MvpView<Presenter> {
    protected P presenter;

    @Override
    public void setPresenter(Presenter presenter) {
        // After erasure the cast checks only BaseMvpPresenter, so any other Presenter throws
        // ClassCastException here.
        setPresenter2((P) presenter);
    }

    public void setPresenter2(P presenter) {
        this.presenter = presenter;
    }

    /**
     * start and stop do nothing until a presenter has been set.
     */
    public void start(Intent intent) {
        if (presenter != null) {
            presenter.start();
        }
    }

    public void stop() {
        if (presenter != null) {
            presenter.stop();
        }
    }
}
