/*
 * Holds two navigate endpoint addresses, written without a URL scheme.
 */
package app.media;

public final class DiscoveryUrls {
    final public static String[] navigateUrls = new String[]{
            "api.shortvideo.example/rest/discover/navigate",
            "api-prod.livestudio.example/rest/discover/navigate"
    };
}
