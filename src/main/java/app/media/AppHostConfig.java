/*
 * Holds process-wide host and build settings in one immutable snapshot that the static getters
 * read. Startup code fills a Builder and calls install, which swaps the static snapshot. Until
 * then every getter returns the values of an empty builder: null strings, an empty name, version
 * code 0 and debug false. Several Builder setters write into a field other than the one their name
 * suggests, so the field each setter assigns decides which getter sees its value. The class also
 * holds the request timeout choice and fixed size and zoom tables.
 */
package app.media;

/**
 * 应用配置
 */
public class AppHostConfig {

    /**
     * Replaced as a whole by Builder.install; each getter reads one field of whichever snapshot is
     * current at that moment.
     */
    private static AppHostConfig config = newBuilder().build();
    private final String name;
    private final int versionCode;
    private final String deviceId;
    private final String webUrl;
    private final String shareHost;
    private final String deviceHost;
    private final String logUrl;
    private final String libraryHost;
    private final String gcmSenderId;
    private final String apiHost;
    private final boolean debug;
    private final String pushChannel;
    private final String directHost;

    /**
     * Copies every builder field, so changes made to the builder afterwards do not reach a config
     * that was already built.
     */
    private AppHostConfig(Builder builder) {
        this.name = builder.name;
        this.versionCode = builder.versionCode;
        this.webUrl = builder.webUrl;
        this.deviceId = builder.deviceId;
        this.apiHost = builder.apiHost;
        this.logUrl = builder.logUrl;
        this.deviceHost = builder.deviceHost;
        this.gcmSenderId = builder.gcmSenderId;
        this.libraryHost = builder.libraryHost;
        this.debug = builder.debug;
        this.pushChannel = builder.pushChannel;
        this.shareHost = builder.shareHost;
        this.directHost = builder.directHost;
    }


    public static String getVersionName() {
        return config.name;
    }

    public static int getVersionCode() {
        return config.versionCode;
    }

    public static String getDeviceId() {
        return config.deviceId;
    }

    public static String getWebUrl() {
        return config.webUrl;
    }

    public static String getShareHost() {
        return config.shareHost;
    }

    public static String getApiHost() {
        return config.apiHost;
    }

    public static String getDeviceHost() {
        return config.deviceHost;
    }

    public static String getLogUrl() {
        return config.logUrl;
    }

    public static String getLibraryHost() {
        return config.libraryHost;
    }

    public static String getGcmSenderId() {
        return config.gcmSenderId;
    }

    public static boolean isDebug() {
        return config.debug;
    }

    public static String getPushChannel() {
        return config.pushChannel;
    }

    /**
     * Returns the same field as getApiHost.
     */
    public static String getBaseUrl() {
        return config.apiHost;
    }

    public static String getDirectHost() {
        return config.directHost;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Starts as an empty string, while every other string field starts null.
         */
        private String name = "";
        private int versionCode;
        private String webUrl;
        private String deviceId;
        private String apiHost;
        private String logUrl;
        private String deviceHost;
        private String gcmSenderId;
        private String libraryHost;
        private String pushChannel;
        private boolean debug;
        private String shareHost;
        private String directHost;

        /**
         * Writes the same field as setVersionName; whichever is called last wins.
         */
        public Builder setName(String appName) {
            this.name = appName;
            return this;
        }


        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Stores its argument as webUrl, so setChannel and setWebUrl overwrite each other and the
         * last call wins.
         */
        public Builder setChannel(String channel) {
            this.webUrl = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Stores its argument as apiHost, which is what getApiHost and getBaseUrl return.
         */
        public Builder setSecret(String secret) {
            this.apiHost = secret;
            return this;
        }


        /**
         * Stores its argument as logUrl, the same field setLogUrl writes.
         */
        public Builder setHost(String host) {
            this.logUrl = host;
            return this;
        }

        /**
         * Stores its argument as deviceHost, the same field setDeviceHost writes.
         */
        public Builder setRegion(String region) {
            this.deviceHost = region;
            return this;
        }


        /**
         * Stores its argument as gcmSenderId, the same field setGcmSenderId writes.
         */
        public Builder setLanguage(String language) {
            this.gcmSenderId = language;
            return this;
        }

        /**
         * Stores its argument as libraryHost, the same field setLibraryHost writes.
         */
        public Builder setServerUrl(String serverUrl) {
            this.libraryHost = serverUrl;
            return this;
        }

        /**
         * Stores its argument as pushChannel, the same field setPushChannel writes.
         */
        public Builder setPackageName(String packageName) {
            this.pushChannel = packageName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Stores its argument as shareHost, the same field setShareHost writes.
         */
        public Builder setBuildType(String buildType) {
            this.shareHost = buildType;
            return this;
        }


        public Builder setVersionName(String versionName) {
            this.name = versionName;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public Builder setDirectHost(String directHost) {
            this.directHost = directHost;
            return this;
        }

        public Builder setDeviceHost(String deviceHost) {
            this.deviceHost = deviceHost;
            return this;
        }

        public Builder setLogUrl(String logUrl) {
            this.logUrl = logUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setLibraryHost(String libraryHost) {
            this.libraryHost = libraryHost;
            return this;
        }

        public Builder setPushChannel(String pushChannel) {
            this.pushChannel = pushChannel;
            return this;
        }

        public Builder setShareHost(String shareHost) {
            this.shareHost = shareHost;
            return this;
        }

        /**
         * Private, so install is the only way a built config reaches the static getters.
         */
        private AppHostConfig build() {
            return new AppHostConfig(this);
        }

        /**
         * Builds a new snapshot from the current builder state and makes it current for all static
         * getters; a later install replaces it again.
         */
        public void install() {
            config = build();
        }
    }


    /**
     * 获取请求超时时间
     *
     * @param isUpload 是否是上传
     * @param cached   是否使用缓存
     * @return 超时时间
     */
    public static int getRequestTimeout(boolean isUpload, boolean cached) {
        // Cached and upload requests both get 15000, and every other request gets 60000; for
        // example (false, true) returns 15000 and (false, false) returns 60000.
        if (cached || isUpload) {
            return 15000;
        } else {
            return 60000;
        }
    }


    public static final int[] smallSize = {480, 640};
    public static final int[] largeSize = {540, 960};
    public static final float[] zoomInSteps = {4.0f, 2.0f, 1.0f, 0.5f, 0.25f}; // 0 - 4
    /**
     * The same five factors as zoomInSteps in reverse order, so index 2 is 1.0 in both tables.
     */
    public static final float[] zoomOutSteps = {0.25f, 0.5f, 1.0f, 2.0f, 4.0f}; // 0 - 4
}
