package app.media;

/**
 * The live module's app config: AppConfig2's environment and network provider, with the API
 * host and version code that AppHostConfig holds.
 */
public class AppConfig extends EnvironmentConfig {

    public static String getApiHost() {
        return AppHostConfig.getApiHost();
    }

    public static int getVersionCode() {
        return AppHostConfig.getVersionCode();
    }
}
