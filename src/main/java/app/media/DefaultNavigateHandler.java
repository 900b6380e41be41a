/*
 * Implements MessageService with no navigation behaviour. init only sets a flag that isInitialized
 * reports back, both navigate callbacks do nothing, and getMessageTag returns null.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

public class DefaultNavigateHandler implements MessageService {
    private boolean initialized = false;

    @Override
    public void init(Context context) {
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onNavigate(BaseNavigateResult result){

    }

    @Override
    public String getMessageTag() {
        return null;
    }

    @Override
    public void handleNavigate(BaseNavigateResult baseNavigateResult) {
    }
}
