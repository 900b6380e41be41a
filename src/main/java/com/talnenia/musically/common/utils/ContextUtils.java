/*
 * Holds process-wide static state and helpers built on the application context that initialize()
 * captures. initialize() also records resources, inflater, density and process name, and starts a
 * random session id. Most methods read app() or resources(), so initialize must run first. The
 * profile preferences hold the session cookie, user ids and a token. Other shared state includes a
 * lazily chosen executor, a timer and feed markers. The rest are stateless helpers for locale,
 * time zone, user agent, version comparison and network state.
 */
package com.talnenia.musically.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.prefs.AppSettings;

public class ContextUtils {

    public static final String LOG_TAG = "musically";

    public static final String SESSION_COOKIE = "SLIDER_SHOW_COOKIE";
    public static final String SESSION_COOKIE_EXPIRES = "expires";
    public static final String M_TOKEN = "M-TOKEN";

    public static final String CURRENT_USER_ID = "CURRENT_USER_ID";
    public static final String CURRENT_USER_BID = "CURRENT_USER_BID";

    public static final String TAG_CAPTION = "TAG_CAPTION";
    private static final Object LOCK = new Object();
    private static OptionsProvider sOptionsProvider;
    private static Context sApplication;
    private static Resources sResources;
    private static LayoutInflater sInflater;
    private static float sPixelScale;
    private static int chinaRegionCode = 1;
    private static int ForeignRegionCode = 2;
    private static com.digits.sdk.android.g sDigitsAuthback;


    /**
     * Supplies what initialize captures. isPlayTypeSoftDefault is forwarded to the provider on
     * every call, never cached.
     */
    public interface OptionsProvider {
        public boolean isPlayTypeSoftDefault();

        public Context getContext();

        public String getApplicationProcessName();

    }

    /**
     * Rejects null. sApplication must be set before resources, inflater and density are read from
     * it. Calling again replaces everything and rolls a new session id.
     */
    public static void initialize(OptionsProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider should not be null!");
        }
        sOptionsProvider = provider;
        sApplication = sOptionsProvider.getContext();
        sProcessName = sOptionsProvider.getApplicationProcessName();
        sResources = sApplication.getResources();
        sInflater = (LayoutInflater) sApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sPixelScale = resources().getDisplayMetrics().density;
        changeSessionID();
    }

    /**
     * Static initializers run at class load, before any static method, so this "" is in place
     * until initialize overwrites it.
     */
    private static String sProcessName = "";

    public static String getProcessName() {
        return sProcessName;
    }

    public static Context app() {
        return sApplication;
    }

    public static Resources resources() {
        return sResources;
    }

    /**
     * Opens the "USER_PROFILE" file that holds the session cookie, user ids and token keys.
     */
    public static SharedPreferences getProfilePreferences() {
        return app().getSharedPreferences(PROFILE_PERSIST_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return app().getSharedPreferences("mt", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory values are removed at once, so the
     * getters below see the cleared state immediately.
     */
    public static void clearProfile() {
        getProfilePreferences()
                .edit()
                .remove(SESSION_COOKIE)
                .remove(SESSION_COOKIE_EXPIRES)
                .remove(CURRENT_USER_ID)
                .remove(CURRENT_USER_BID)
                .remove(M_TOKEN)
                .apply();
    }

    /**
     * Returns null when the key is absent or the stored id is not positive; for example, a stored
     * 0 gives null.
     */
    public static Long getLoginUserId() {
        if (getProfilePreferences().contains(CURRENT_USER_ID)) {
            long uid = getProfilePreferences().getLong(CURRENT_USER_ID, -1);
            if (uid > 0)
                return uid;
            return null;
        } else {
            return null;
        }
    }

    /**
     * False if either id is null. It compares long values, so two distinct Long objects with the
     * same number match.
     */
    public static boolean userIsMe(Long userId) {
        if (userId == null || getLoginUserId() == null) {
            return false;
        }
        return getLoginUserId().longValue() == userId.longValue();
    }

    /**
     * "" when nobody is signed in. RequestSigner.buildHeaders sends this value for signed-in
     * requests.
     */
    public static String getSessionCookie() {
        return getProfilePreferences().getString(SESSION_COOKIE, "");
    }

    public static String getMTokenHash() {
        return getProfilePreferences().getString(M_TOKEN, "");
    }

    public static void setMTokenHash(String value) {
        SharedPreferences.Editor editor = getProfilePreferences().edit();
        editor.putString(M_TOKEN, value);
        editor.apply();
    }

    public static LayoutInflater inflater() {
        return sInflater;
    }

    public static String string(int id) {
        return app().getString(id);
    }


    public static String string(int id, Object... formatArgs) {
        return app().getString(id, formatArgs);
    }

    /**
     * Pairs arguments as key, value, key, value. It throws for null, empty or odd-length input.
     * Null or empty keys are skipped along with their value, null values become "", and a repeated
     * key keeps its last value. For example, ("a","1","","2","b",null) gives {a=1, b=""}.
     */
    public static Map<String, String> toMap(String... params) {
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("params is required or params.length should be > 0");
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params length mod 2 should be zero.");
        }

        Map<String, String> paramsMap = new HashMap<String, String>();

        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            if (key == null || TextUtils.isEmpty(key)) continue;
            String value = params[i + 1];
            paramsMap.put(key, value == null ? "" : value);
        }
        return paramsMap;
    }

    /**
     * Same pairing, but keys are stringified and trimmed: " a " becomes "a", and whitespace-only
     * keys are skipped. Calls whose arguments are all Strings resolve to the String overload
     * above.
     */
    public static Map<String, Object> toMap(Object... params) {
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("params is required or params.length should be > 0");
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params length mod 2 should be zero.");
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        for (int i = 0; i < params.length; i += 2) {
            String key = params[i] == null ? "" : params[i].toString().trim();
            if (key == null || TextUtils.isEmpty(key)) continue;
            Object value = params[i + 1];
            paramsMap.put(key, value == null ? "" : value);
        }
        return paramsMap;
    }

    public static boolean isPlayTypeSoftDefault() {

        // Requires initialize first, since sOptionsProvider is only set there.
        return sOptionsProvider.isPlayTypeSoftDefault();

    }

    /**
     * Volatile so the reference published under LOCK is seen by callers that read it after the
     * block.
     */
    private static volatile Executor executor;

    /**
     * Reads the platform's public AsyncTask.THREAD_POOL_EXECUTOR by reflection. It returns null
     * when the field is missing, inaccessible, null or not an Executor.
     */
    private static Executor getAsyncTaskExecutor() {
        Object uncastedTarget = null;
        try {
            Field field = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
            uncastedTarget = field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
        if (uncastedTarget == null)
            return null;
        return uncastedTarget instanceof Executor ? (Executor) uncastedTarget : null;
    }

    /**
     * Chooses the executor once under LOCK, preferring the platform pool. The fallback has 5 core
     * threads, at most 128 threads, a 1-second keep-alive and a queue bounded at 10. Threads
     * beyond 5 start only once 10 tasks are queued. With 128 running and 10 queued, further
     * submissions are rejected by the default abort policy.
     */
    public static Executor getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                Executor executorTemp = getAsyncTaskExecutor();
                executor = executorTemp != null ? executorTemp : new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAXIMUM_POOL_SIZE,
                        DEFAULT_KEEP_ALIVE, TimeUnit.SECONDS, DEFAULT_WORK_QUEUE, DEFAULT_THREAD_FACTORY);
            }
        }
        return executor;
    }

    public static Timer getTimer() {
        return TIMER;
    }

    /**
     * Replaces the shared reference only; the previous timer is not cancelled here.
     */
    public static void setTimer(Timer timer) {
        TIMER = timer;
    }

    /**
     * 单独接口，获取区域ID
     */
    public static int getRegionCode(Context context) {
        // Always returns the foreign code, 2, without reading the context.
        return ForeignRegionCode;

    }

    /**
     * 判断是否是国内的版本
     */
    public static boolean isChina(Context context) {
        // True only when the configuration locale's country is exactly "CN". A locale with no
        // country gives "" and so false.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.equals("CN");
    }

    /**
     * Created at class load. A Timer built this way runs its tasks on its own non-daemon thread.
     */
    private static Timer TIMER = new Timer();
    private static final int DEFAULT_CORE_POOL_SIZE = 5;
    private static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;
    private static final int DEFAULT_KEEP_ALIVE = 1;

    /**
     * Shared by the fallback pool. Its bound of 10 is what drives extra-thread creation and
     * rejection in getExecutor.
     */
    private static final BlockingQueue<Runnable> DEFAULT_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory DEFAULT_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            // Names pool threads "Musically #1", "#2", and so on, counting across the whole pool.
            return new Thread(runnable, "Musically #" + counter.incrementAndGet());
        }
    };

    private static String PROFILE_PERSIST_NAME = "USER_PROFILE";

    /**
     * These feed markers live only in memory: they are null until set and reset when the process
     * restarts.
     */
    private static Long FollowFeedsActivityId = null;

    private static Date PopularFeedsTimestamp = null;
    private static Date MixedFeedsTimestamp = null;


    public static Long getFollowFeedsActivityId() {
        return FollowFeedsActivityId;
    }

    public static void setFollowFeedsActivityId(Long followFeedsActivityId) {
        FollowFeedsActivityId = followFeedsActivityId;
    }

    public static Date getPopularFeedsTimestamp() {
        return PopularFeedsTimestamp;
    }

    public static void setPopularFeedsTimestamp(Date popularFeedsTimestamp) {
        PopularFeedsTimestamp = popularFeedsTimestamp;
    }


    public static Date getMixedFeedsTimestamp() {
        return MixedFeedsTimestamp;
    }

    public static void setMixedFeedsTimestamp(Date mixedFeedsTimestamp) {
        MixedFeedsTimestamp = mixedFeedsTimestamp;
    }


    public static String getPackageName(Context context) {
        return "res://" + context.getPackageName() + "/";
    }

    public static String getCountryCode() {
        String countryCode = AppSettings.getInstance().getCountryCode();
        // Uses the stored setting unless it is null or whitespace, in which case it falls back to
        // the default locale's country.
        return isEmpty(countryCode) ? Locale.getDefault().getCountry() : countryCode;
    }

    public static String getLanguageCodeForRecaptcha() {
        Locale locale = app().getResources().getConfiguration().locale;
        // Language only, such as "en". getLanguageCode returns the full locale text, such as
        // "en_US".
        String deviceLanguage = locale.getLanguage();
        return deviceLanguage;

    }

    public static String getLanguageCode() {
        Locale locale = app().getResources().getConfiguration().locale;
        String deviceLanguage = locale.toString();
        return deviceLanguage;
    }

    /**
     * Gets the locale of the current configuration.
     *
     * @return Locale available in config.
     */
    public static Locale getLocale() {
        return app().getResources().getConfiguration().locale;
    }

    public static String getTimeZone() {
        // The long offset pattern formats the current moment's offset in the default time zone.
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("ZZZZ");
        timeZoneFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        String timeZone = timeZoneFormat.format(new Date());
        return timeZone;
    }


    /**
     * Formats the version code, manufacturer, model, OS release and SDK level. It then strips
     * control and non-ASCII characters, which are invalid in HTTP header values. Any exception
     * yields "".
     */
    public static String userAgent() {
        try {
            String userAgent = String.format("Musical.ly/%s (Android; %s %s %s;rv:%d)",
                    AppConfig.getVersionCode(), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
            for (int i = 0; i < userAgent.length(); i++) {
                final char c = userAgent.charAt(i);
                // control and non-ASCII chars
                if (c <= '\u001f' || c >= '\u007f') {
                    // remove drops every occurrence of c, and i-- re-checks the character that
                    // shifted into position i.
                    userAgent = StringUtils.remove(userAgent, c);
                    i--;
                }
            }

            return userAgent;
        } catch (Exception ex) {

        }

        return "";
    }

    private static String mSessionID;

    /**
     * Each call starts a new random session id. It is null until initialize makes the first one.
     */
    public static void changeSessionID() {
        mSessionID = UUID.randomUUID().toString();
    }

    public static String getSessionID() {
        return mSessionID;
    }

    /**
     * Compares the app channel string, as a version, with v1. It returns 1 when either is blank;
     * otherwise the result is positive when the channel is the greater one.
     */
    public static int versionCompare(String v1) {
        String v2 = AppConfig.getAppChannel();
        if (isEmpty(v2) || isEmpty(v1)) {
            return 1;
        } else {
            return versionCompare(v2, v1);
        }
    }

    /**
     * Skips equal leading dot-separated parts, then compares the first differing part as an
     * integer. If one side runs out first, the side with more parts is greater. For example,
     * "1.2.10" against "1.2.9" gives 1, "1.2" against "1.2.0" gives -1, and equal strings give 0.
     * A non-numeric differing part or a null argument throws, and the catch turns that into 1.
     */
    public static Integer versionCompare(String v2, String v1) {
        Integer result = 1;
        try {
            String[] VersionA = v2.split("\\.");
            String[] VersionB = v1.split("\\.");
            int i;
            for (i = 0; i < VersionA.length && i < VersionB.length && VersionA[i].equals(VersionB[i]); i++)//Finds where difference occurs first
            {
            }
            //If a differing part was found, compare it numerically
            if (i < VersionA.length && i < VersionB.length) {
                result = Integer.signum(Integer.valueOf(VersionA[i]).compareTo(Integer.valueOf(VersionB[i])));
            } else {
                //If there is no difference or not enough decimal points. Compare number of digits
                result = Integer.signum(VersionA.length - VersionB.length);
            }
            //Returns 1 0 or -1 if Version differnces are greater then < then or eqaul to.
        } catch (Exception e) {
            result = 1;
        }
        return result;
    }

    private static String sPageStack = "";

    public static String getPageStack() {
        return sPageStack;
    }

    public static void setPageStack(String pageStack) {
        sPageStack = pageStack;
    }

    private static String sDataBaseInfo = "unknown";

    public static String getDataBaseInfo() {
        return sDataBaseInfo;
    }

    public static void setDataBaseInfo(String dataBaseInfo) {
        sDataBaseInfo = dataBaseInfo;
    }

    private static boolean isEmpty(String data) {
        // Null or whitespace-only counts as empty.
        return data == null || data.trim().length() == 0 ? true : false;
    }

    public static com.digits.sdk.android.g getDigitsAuthback() {
        return sDigitsAuthback;
    }

    public static void setDigitsAuthback(com.digits.sdk.android.g digitsAuthback) {
        sDigitsAuthback = digitsAuthback;
    }

    /**
     * Returns "" for a null context or any exception, such as a missing phone-state permission. It
     * can return null when the manager reports no id.
     */
    public static String getImei(Context mContext) {
        String mImei = "";
        if (mContext == null) {
            return mImei;
        }

        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mImei = mTelephonyManager == null ? "" : mTelephonyManager.getDeviceId();
        } catch (Exception ex) {
            //do nothing
        }

        return mImei;
    }

    /**
     * 判断网络是否连接
     */

    public static boolean isConnectInternet(Context context) {
        //检查网络连接
        ConnectivityManager konnection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Reports whether the active network is available, which is a looser test than
        // isNetWorkConnected. It is false when there is no active network or on any exception.
        try {
            if (konnection != null) {
                android.net.NetworkInfo networkInfo = konnection.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isAvailable();
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Stricter check: true only when an active network exists and reports connected.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && info.isConnected();

    }

    /**
     * Whether the device runs API 18 or later, the level the animated WebP features need.
     */
    public static boolean isHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
