/*
 * Tests whether a version string equals one of two fixed values exactly; null gives false.
 */
package app.media;

public class VersionCheck {
    public static boolean isVersion1735(String version) {
        return "1.7.3.5".equals(version);
    }

    public static boolean isVersion17121(String version) {
        return "1.7.12.1".equals(version);
    }
}
