package app.media;

/**
 * The live module's app config: AppConfig2's environment and network provider, with the API
 * secret and version code that AppHostConfig holds.
 */
public class AppConfig extends EnvironmentConfig {

    public static String getSecret() {
        return AppHostConfig.getApiHost();
    }

    public static int getVersionCode() {
        return AppHostConfig.getVersionCode();
    }
}
