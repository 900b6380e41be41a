/*
 * Host screen that CoinDropPresenter.grab shows loading on and takes a context from for error
 * dialogs.
 */
package app.media;

import android.content.Context;

public interface CoinDropHost {
    void showLoading();

    void hideLoading();

    Context getContext();
}
