package app.media;

import android.content.Context;

import com.talnenia.musically.common.utils.ContextUtils;

/**
 * The application context and the user's locale settings, read from ContextUtils.
 */
public class UserContext {

    public static Context get() {
        return ContextUtils.app();
    }

    public static Context getContext() {
        return ContextUtils.app();
    }

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public static Long getLoginUser() {
        return ContextUtils.getLoginUserId();
    }

    public static String getCountryCode() {
        return ContextUtils.getCountryCode();
    }

    public static String getLanguageCode() {
        return ContextUtils.getLanguageCode();
    }

    public static String getTimeZone() {
        return ContextUtils.getTimeZone();
    }
}
