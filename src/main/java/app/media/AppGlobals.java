package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The app environment under the names its callers use: context, preferences, the logged-in user,
 * tokens, locale and shared workers. Each member reads the one ContextUtils keeps.
 */
public class AppGlobals {

    /**
     * One id for this process run, sent with capture and response events.
     */
    public static final String uuid = UUID.randomUUID().toString();

    public static Context getContext() {
        return ContextUtils.app();
    }

    public static Context getAppContext() {
        return ContextUtils.app();
    }

    public static Resources getResources() {
        return ContextUtils.resources();
    }

    public static Resources getResources2() {
        return ContextUtils.resources();
    }

    public static SharedPreferences getMtPrefs() {
        return ContextUtils.getPreferences();
    }

    public static SharedPreferences getPrefs(String name) {
        return ContextUtils.getPreferences(name);
    }

    public static SharedPreferences getUserPrefs() {
        return ContextUtils.getProfilePreferences();
    }

    public static Long getCurrentUserId() {
        return ContextUtils.getLoginUserId();
    }

    public static boolean isCurrentUser(Long userId) {
        return ContextUtils.userIsMe(userId);
    }

    public static void clearUserSession() {
        ContextUtils.clearProfile();
    }

    public static String getToken() {
        return ContextUtils.getMTokenHash();
    }

    public static void setToken(String token) {
        ContextUtils.setMTokenHash(token);
    }

    public static String getSliderCookie() {
        return ContextUtils.getSessionCookie();
    }

    /**
     * The access token stored with the account: the session cookie.
     */
    public static String getSessionCookie() {
        return ContextUtils.getSessionCookie();
    }

    /**
     * The M-TOKEN stored with the account.
     */
    public static String getMToken() {
        return ContextUtils.getMTokenHash();
    }

    public static String getLocaleString() {
        return ContextUtils.getLanguageCode();
    }

    public static String getLanguage() {
        return ContextUtils.getLanguageCodeForRecaptcha();
    }

    public static String getCountryCode() {
        return ContextUtils.getCountryCode();
    }

    public static String getCountry() {
        return ContextUtils.getCountryCode();
    }

    /**
     * The country of the current configuration's locale.
     */
    public static String getRegion() {
        return ContextUtils.getLocale().getCountry();
    }

    public static int getPlatformId(Context context) {
        return ContextUtils.getRegionCode(context);
    }

    public static String getTimeZoneOffset() {
        return ContextUtils.getTimeZone();
    }

    /**
     * Today as yyyy-MM-dd in the default time zone.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The stored screen's height over its width.
     */
    public static double getScreenAspectRatio() {
        return ScreenUtils.getScreenHeight() * 1.0 / ScreenUtils.getScreenWidth();
    }

    public static Map<String, String> toStringMap(String... params) {
        return ContextUtils.toMap(params);
    }

    public static Map<String, Object> toObjectMap(Object... params) {
        return ContextUtils.toMap(params);
    }

    public static Timer getTimer() {
        return ContextUtils.getTimer();
    }

    public static Executor getExecutor() {
        return ContextUtils.getExecutor();
    }

    public static String getSessionId() {
        return ContextUtils.getSessionID();
    }

    public static void refreshSessionId() {
        ContextUtils.changeSessionID();
    }

    public static int compareVersion(String version) {
        return ContextUtils.versionCompare(version);
    }

    public static String getPageStack() {
        return ContextUtils.getPageStack();
    }

    public static void setPageStack(String pageStack) {
        ContextUtils.setPageStack(pageStack);
    }

    public static String getDatabaseInfo() {
        return ContextUtils.getDataBaseInfo();
    }

    public static void setDatabaseInfo(String dataBaseInfo) {
        ContextUtils.setDataBaseInfo(dataBaseInfo);
    }
}
