package app.media;

import android.net.Uri;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for local copies of remote files.
 */
public class UriUtils {

    protected UriUtils() {
    }

    /**
     * The MD5 hex of the whole uri, with the extension of its last path segment, e.g.
     * "http://a.example/v/clip.mp4?x=1" gives "<32 hex digits>.mp4". The same uri always gives
     * the same name, and different uris give different names.
     */
    public static String uniqueFileName(Uri uri) {
        String name = md5Hex(uri.toString());
        String last = uri.getLastPathSegment();
        if (last != null) {
            int dot = last.lastIndexOf('.');
            if (dot >= 0 && dot < last.length() - 1) {
                name += last.substring(dot);
            }
        }
        return name;
    }

    /**
     * Hash that agrees with comparing uris by their text.
     */
    public static int uriHash(Uri uri) {
        return uri == null ? 0 : uri.toString().hashCode();
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
