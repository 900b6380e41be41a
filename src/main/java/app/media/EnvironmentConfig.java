/*
 * Holds process-wide static settings for the app: the AppEnvironment and NetworkConfig given to
 * init, a random session id, a push token and an app channel. Most getters read straight from the
 * stored environment, so init must run before any of them. NetworkHelper uses the same stored
 * state to check connectivity and fill request parameters, and TimeZoneInfo formats the device's
 * current UTC offset.
 */
package app.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EnvironmentConfig {
    public static String appChannel;
    /**
     * Null until init runs; every getter that reads it throws a NullPointerException before then.
     */
    private static AppEnvironment config = null;
    /**
     * May be null. updateSettings and getCustomParams check for that, but isEnabled does not.
     */
    private static NetworkConfig provider = null;
    private static String sessionId;
    private static String unknownLabel = "unknown";
    public static String pushToken;

    /*
        入口，首先需要在IM 或app初始化的时候调用这个方法
     */
    public static void init(AppEnvironment environment, NetworkConfig provider) {
        EnvironmentConfig.config = environment;
        EnvironmentConfig.provider = provider;

        // The environment must be assigned first, because this line and isEnabled read
        // config.application.
        ScreenUtils.init(config.application);
        // A fresh random UUID on each init, so every initialization starts a new session.
        refreshSessionId();
        // Runs last so that it sees the provider assigned above.
        updateSettings();
    }

    public static boolean isEnabled() {
        return provider.isNetworkReady(config.application);
    }

    public static Context getContext() {
        return config.application;
    }

    public static Resources getResources() {
        return config.resources;
    }

    public static boolean isDebug() {
        return config.debuggable;
    }

    public static String getMessengerUrl() {
        return config.deviceModel;
    }

    public static String getBuildNumber() {
        return config.buildNumber;
    }

    public static String getOsVersion() {
        return config.osVersion;
    }

    public static String getPushChannel() {
        return config.channel;
    }

    public static String getChannel() {
        return config.channel;
    }

    public static String getDeviceId() {
        return DeviceInfoUtils.getDeviceId(config.application);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Stores the host reported by the network provider, if one is set.
     */
    public static void updateSettings() {
        if (provider != null) {
            UserPrefs.getInstance().setToken(provider.getHost());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getCpuAbi() {
        // From Lollipop on, the first entry of SUPPORTED_ABIS is the device's preferred ABI.
        // Earlier releases fall back to the single CPU_ABI field.
        return BuildVersion.isLollipopOrHigher()
                ? Build.SUPPORTED_ABIS[0]
                : Build.CPU_ABI;
    }

    public static String getCpuArch() {
        String arch = "unknown";
        try {
            String cpuAbi = Build.CPU_ABI;
            // Matches by prefix on the lower-cased ABI, so "arm64-v8a" gives "arm64" and
            // "armeabi-v7a" gives "armeabi". A blank ABI, or one matching no prefix such as
            // "mips", keeps "unknown".
            if (!StringUtils2.isBlank(cpuAbi)) {
                cpuAbi = cpuAbi.toLowerCase();

                if (cpuAbi.startsWith("x86")) {
                    arch = "x86";
                } else if (cpuAbi.startsWith("arm64")) {
                    arch = "arm64";
                } else if (cpuAbi.startsWith("armeabi")) {
                    arch = "armeabi";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arch;
    }

    public static boolean isX86() {
        String arch = getCpuArch();

        return arch.contains("x86");
    }

    public static class NetworkHelper {
        public static boolean isNetworkConnected() {
            NetworkInfo activeNetwork = config.connectivityManager.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null, and that case counts as
            // disconnected.
            boolean flag = activeNetwork != null;
            if (flag) {
                flag = activeNetwork.isConnected();
            }
            return flag;
        }

        public static Map<String, String> getCustomParams() {
            // With no provider set, the caller gets a new empty map rather than null.
            return (provider != null) ? provider.getHeaders() : new HashMap<>();
        }

        /**
         * Writes into the caller's map and overwrites any existing values for these two keys. The
         * cookie value is whatever UserPrefs holds as its token, which updateSettings sets.
         */
        public static void fillParams(Map<String, String> params) {
            params.put("slider-show-cookie", UserPrefs.getInstance().getToken());
            params.put("slider-show-session", getDeviceId());
        }
    }

    public static class TimeZoneInfo {
        @SuppressLint("SimpleDateFormat")
        public static String getTimeZoneString() {
            String timeZoneId;

            SimpleDateFormat smt = new SimpleDateFormat("ZZZZ");
            // Uses the default time zone at the current instant, so the offset includes daylight
            // saving when it is in effect.
            smt.setTimeZone(Calendar.getInstance().getTimeZone());
            timeZoneId = smt.format(new Date());

            return timeZoneId;
        }
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

}
