/*
 * Implements GcmService with no push behaviour. Registration does nothing and getGcmToken returns
 * null, so callers never get a token.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

public class NoopGcmBridge implements GcmService {

    @Override
    public void registerGcmService(Context context, BaseNavigateResult navigateResult) {

    }

    @Override
    public String getGcmToken() {
        return null;
    }

}
