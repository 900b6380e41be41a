package app.media;

/**
 * The live module's app config: AppConfig2's environment and network provider, with the API
 * secret and version code that AppConfig3 holds.
 */
public class AppConfig extends EnvironmentConfig {

    public static String getSecret() {
        return AppConfig3.getSecret();
    }

    public static int getVersionCode() {
        return AppConfig3.getVersionCode();
    }
}
