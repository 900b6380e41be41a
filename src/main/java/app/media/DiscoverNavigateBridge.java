/*
 * Implements NavigateService so that every URL resolves to a new DiscoverNavigateResult, whatever
 * the URL says. Message and profile requests do nothing.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;

public class DiscoverNavigateBridge implements NavigateService {

    @Override
    public void handleGcmMessageReceived(Context context, String key, Bundle params) {

    }

    @Override
    public void showUserProfile(Context context, long userId) {

    }

    @Override
    public BaseNavigateResult getNavigateResult(String url) {
        return new DiscoverNavigateResult();
    }

    /**
     * Gives the same result as getNavigateResult, so callers get a logged-out lookup that is
     * indistinguishable from a logged-in one.
     */
    @Override
    public BaseNavigateResult getUnLoginNavigateResult(String url) {
        return new DiscoverNavigateResult();
    }

}
