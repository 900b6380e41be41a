/*
 * Declares the view and presenter interfaces for the intent-dispatch screen.
 */
package app.media;

import android.app.Activity;

public class IntentHandlerContract {
    public interface View2 extends BaseView<Presenter> {
        Activity getHostActivity();

        void setLoading(boolean isLoading);
    }

    public interface Presenter extends BasePresenter {
        void stop();
    }
}
