package app.media;

/**
 * 应用配置
 */
public class AppHostConfig {

    /**
     * Built from an empty Builder, so the getters return null, 0 or false (and "" for the name)
     * until Builder.install replaces this.
     */
    private static AppHostConfig config = newBuilder().build();
    private final String name;
    private final int versionCode;
    private final String deviceId;
    private final String channel;
    private final String buildType;
    private final String region;
    private final String host;
    private final String serverUrl;
    private final String language;
    private final String secret;
    private final boolean debug;
    private final String packageName;
    private final String directChannel;

    private AppHostConfig(Builder builder) {
        this.name = builder.name;
        this.versionCode = builder.versionCode;
        this.channel = builder.channel;
        this.deviceId = builder.deviceId;
        this.secret = builder.secret;
        this.host = builder.host;
        this.region = builder.region;
        this.language = builder.language;
        this.serverUrl = builder.serverUrl;
        this.debug = builder.debug;
        this.packageName = builder.packageName;
        this.buildType = builder.buildType;
        this.directChannel = builder.directChannel;
    }


    public static String getName() {
        return config.name;
    }

    public static int getVersionCode() {
        return config.versionCode;
    }

    public static String getDeviceId() {
        return config.deviceId;
    }

    public static String getChannel() {
        return config.channel;
    }

    public static String getBuildType() {
        return config.buildType;
    }

    public static String getSecret() {
        return config.secret;
    }

    public static String getRegion() {
        return config.region;
    }

    public static String getHost() {
        return config.host;
    }

    public static String getServerUrl() {
        return config.serverUrl;
    }

    public static String getLanguage() {
        return config.language;
    }

    public static boolean isDebug() {
        return config.debug;
    }

    public static String getPackageName() {
        return config.packageName;
    }

    public static String getBaseUrl() {
        return config.secret;
    }

    public static String getDirectChannel() {
        return config.directChannel;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * build() is private, so install() is the only way to publish a config, and it replaces the
     * config seen by every static getter.
     */
    public static final class Builder {

        /**
         * name starts as "", while every other String field starts as null.
         */
        private String name = "";
        private int versionCode;
        private String channel;
        private String deviceId;
        private String secret;
        private String host;
        private String region;
        private String language;
        private String serverUrl;
        private String packageName;
        private boolean debug;
        private String buildType;
        private String directChannel;

        public Builder setName(String appName) {
            this.name = appName;
            return this;
        }


        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }


        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }


        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setBuildType(String buildType) {
            this.buildType = buildType;
            return this;
        }


        public Builder setVersionName(String versionName) {
            this.name = versionName;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            this.channel = webUrl;
            return this;
        }

        public Builder setApiHost(String apiHost) {
            this.secret = apiHost;
            return this;
        }

        public Builder setDirectHost(String directHost) {
            this.directChannel = directHost;
            return this;
        }

        public Builder setDeviceHost(String deviceHost) {
            this.region = deviceHost;
            return this;
        }

        public Builder setLogUrl(String logUrl) {
            this.host = logUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.language = gcmSenderId;
            return this;
        }

        public Builder setLibraryHost(String libraryHost) {
            this.serverUrl = libraryHost;
            return this;
        }

        public Builder setPushChannel(String pushChannel) {
            this.packageName = pushChannel;
            return this;
        }

        public Builder setShareHost(String shareHost) {
            this.buildType = shareHost;
            return this;
        }

        private AppHostConfig build() {
            return new AppHostConfig(this);
        }

        public void install() {
            // Later installs overwrite earlier ones entirely; fields left unset on this Builder
            // revert to their defaults.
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
        // Either flag alone selects 15000; only a request that is neither cached nor an upload
        // gets 60000.
        if (cached || isUpload) {
            return 15000;
        } else {
            return 60000;
        }
    }


    /**
     * Two-element arrays; final fixes only the reference, so callers can still change the
     * elements.
     */
    public static final int[] smallSize = {480, 640};
    public static final int[] largeSize = {540, 960};
    /**
     * Each array is the other reversed. Neighbouring steps differ by a factor of two, for example
     * index 1 is 2.0 and index 2 is 1.0 in zoomInSteps, and index 2 is 1.0 in both arrays.
     */
    public static final float[] zoomInSteps = {4.0f, 2.0f, 1.0f, 0.5f, 0.25f}; // 0 - 4
    public static final float[] zoomOutSteps = {0.25f, 0.5f, 1.0f, 2.0f, 4.0f}; // 0 - 4
}
