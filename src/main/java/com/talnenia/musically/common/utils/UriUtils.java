/*
 * Turns parameter maps into URL-encoded query strings and derives hash-based cache file names from
 * URIs. Locating and copying cached files is delegated to FrescoImageHelper.
 */
package com.talnenia.musically.common.utils;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.media.FrescoImageHelper;

public class UriUtils {
    /**
     * A String value yields one key=value pair, and a Collection yields one pair per element under
     * the same key, with elements cast to String. Other values, including null, are skipped. Each
     * pair ends with '&', so {a="x y", b=[1,2]} gives "a=x+y&b=1&b=2&" in map order. An unknown
     * encoding becomes a RuntimeException.
     */
    public static String toQueryString(Map<String, ?> params, String enc) {
        if (params == null) {
            return "";
        }

        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                Object value = param.getValue();
                if (value instanceof String) {
                    encodedParams.append(URLEncoder.encode(param.getKey(), enc));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode((String) value, enc));
                    encodedParams.append('&');
                } else if (value instanceof Collection) {
                    Collection<String> values = (Collection<String>) value;
                    for (String valueElement : values) {
                        encodedParams.append(URLEncoder.encode(param.getKey(), enc));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(valueElement, enc));
                        encodedParams.append('&');
                    }
                }
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + enc, e);
        }
    }

    public static int uriHash(Uri uri) {
        // Int addition wraps on overflow, so the result can be negative. A hash of 5 gives 1078.
        return uri.hashCode() + 1009 + 64;
    }

    public static String fileNameFor(Uri uri) {
        // Takes the text after the last '.' of the last path segment. A null segment gives null,
        // which is blank, so only the hash is used. For example, ".../a.jpg" with hash 1078 gives
        // "1078.jpg", and a segment with no dot gives "1078".
        String extension = StringUtils.substringAfterLast(uri.getLastPathSegment(), ".");
        String uriHash = String.valueOf(uriHash(uri));
        return StringUtils.isNotBlank(extension) ? uriHash + "." + extension : uriHash;
    }

    public static File toFile(Uri uri) {
        return FrescoImageHelper.getCacheFileForUri(uri);
    }

    public static File resolveFile(File currentFile, Uri uri) throws IOException {
        return FrescoImageHelper.copyToCache(currentFile, uri);
    }

}
