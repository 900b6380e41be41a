package app.media;

import android.content.Context;

import com.talnenia.musically.common.utils.ContextUtils;

/**
 * The application context for the chat and live views.
 */
public class AppContext {

    public static Context get() {
        return ContextUtils.app();
    }

    public static Context getContext() {
        return ContextUtils.app();
    }
}
