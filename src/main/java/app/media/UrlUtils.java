/*
 * Builds URL pieces. It encodes a parameter map as a query string, derives a cache file name from
 * a URI's hash and extension, and appends parameters to an existing URL through Uri.Builder.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class UrlUtils {

    /**
     * String values give one key=value pair and Collection values give one pair per element.
     * Values of any other type, including null, are skipped. Every pair ends with '&', so {"a":"x
     * y","b":["1","2"]} in UTF-8 gives "a=x+y&b=1&b=2&", in the map's iteration order.
     */
    public static String buildQueryString(Map<String, ?> params, String encodeCharset) {
        if (params == null) {
            return "";
        }

        final StringBuilder result = new StringBuilder();

        try {
            Iterator<String> i = params.keySet().iterator();
            String key;
            while (i.hasNext()) {
                key = i.next();
                Object v = params.get(key);
                if (v instanceof String) {
                    String value = (String) v;
                    result.append(URLEncoder.encode(key, encodeCharset));
                    result.append('=');
                    result.append(URLEncoder.encode(value, encodeCharset));
                    result.append('&');
                } else if (v instanceof Collection) {
                    Collection c = (Collection) v;
                    for (Object aC : c) {
                        // Collection elements must be Strings; any other element type throws
                        // ClassCastException.
                        String value = (String) aC;
                        result.append(URLEncoder.encode(key, encodeCharset));
                        result.append('=');
                        result.append(URLEncoder.encode(value, encodeCharset));
                        result.append('&');
                    }
                }
            }
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encodeCharset, e);
        }

        return result.toString();
    }

    public static int getUriHash(Uri uri) {
        // Integer addition wraps on overflow, so the result can be negative. For example, a
        // hashCode of 100 gives 1173.
        return uri.hashCode() + 1073;
    }

    public static String getCacheFileName(Uri uri) {
        String filename = "";

        String extension = StringUtils2.substringAfterLast(uri.getLastPathSegment(), ".");
        String suffix = String.valueOf(getUriHash(uri));

        // A segment "photo.jpg" whose URI hash is 1173 becomes "1173.jpg". Without an extension,
        // the name is just "1173".
        if (StringUtils2.isNotBlank(extension)) {
            filename = suffix + "." + extension;
        } else {
            filename = suffix;
        }

        return filename;
    }

    public static String appendQueryParams(String url, Map<String, Object> args) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (args == null || args.size() == 0) {
            return url;
        }

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            String key = entry.getKey();
            // String.valueOf turns a null value into the text "null". Uri.Builder encodes each
            // pair and adds it after any query already in the URL.
            String value = String.valueOf(entry.getValue());
            uriBuilder.appendQueryParameter(key, value);
        }

        return uriBuilder.toString();
    }
}
