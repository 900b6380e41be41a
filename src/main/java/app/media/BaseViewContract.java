/*
 * Groups the base view callbacks a presenter relies on: showing an error, checking whether the
 * screen is finishing, reaching a Context and hiding the full-screen loader.
 */
package app.media;

import android.content.Context;

public interface BaseViewContract {

    interface BaseView{

        void showError(Throwable throwable);

        boolean isFinishing();

        Context getContext();

        void hideFullScreenLoading();
    }
}
