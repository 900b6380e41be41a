/*
 * Holds process-wide network endpoints, app identity, a release-dependent timeout and fixed video
 * size and playback speed tables, all as static state. Defaults are in effect until configure
 * replaces every setting in one call. The getters then return whatever was last configured.
 */
package com.talnenia.musically.common.config;

public class AppConfig {

    private static String extra;

    /**
     * A pair of dimensions, smaller first; mediumResolution follows the same layout.
     */
    public static final int[] lowResolution = new int[]{480, 640};

    public static final int[] mediumResolution = new int[]{540, 960};

    /**
     * The same five speed factors as speedsAscending, in reverse order, so index 0 is the fastest.
     */
    public static final float[] speedsDescending = new float[]{4.0f, 2.0f, 1.0f, 0.5f, 0.25f};

    public static final float[] speedsAscending = new float[]{0.25f, 0.5f, 1.0f, 2.0f, 4.0f};


    private static String appChannel = "";

    private static int versionCode = 2015113002;

    private static String devServerUrl = "https://devserver.service.example";

    private static String directUrl = "https://direct.service.example";

    private static String apiUrl = "https://api.service.example";

    private static String collectUrl = "http://collect.service.example/c";

    private static String deviceTestUrl="http://devicetest.service.example/device";

    private static String appId = "YOUR_APP_ID";

    private static String libraryUrl = "http://library.service.example";

    public static boolean enabled;


    public static String getAppChannel() {
        return appChannel;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void configure(String devServerUrl, String apiUrl, String directUrl,
                                 String deviceTestUrl, String collectUrl, String appId,
                                 String appChannel, int versionCode,
                                 String libraryUrl, String extra, boolean enabled) {
        // Every field is overwritten, so callers must pass all values, not only the ones that
        // change.
        AppConfig.devServerUrl = devServerUrl;
        AppConfig.directUrl = directUrl;
        AppConfig.apiUrl = apiUrl;
        AppConfig.deviceTestUrl=deviceTestUrl;
        AppConfig.collectUrl=collectUrl;
        AppConfig.appId = appId;
        AppConfig.appChannel=appChannel;
        AppConfig.versionCode=versionCode;
        AppConfig.libraryUrl = libraryUrl;
        AppConfig.extra = extra;
        AppConfig.enabled = enabled;
    }

    public static String getDirectUrl() {
        return directUrl;
    }

    public static String getDevServerUrl() {
        return devServerUrl;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getDeviceTestUrl() {
        return deviceTestUrl;
    }

    public static String getCollectUrl() {
        return collectUrl;
    }

    public static String getLibraryUrl() {
        return libraryUrl;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Returns 15000 ms for release builds and 60000 ms otherwise.
     */
    public static int getTimeoutMs(boolean release) {
        return release ? 15000 : 60000;
    }
}
