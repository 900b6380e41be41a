/*
 * Static helpers that share no state: query-string parsing and ordered parameter maps, hex digests
 * of a string and of a package's signing certificates, PackageManager lookups for packages and
 * intent activities, the app label, and host extraction from a URL. buildVKParameters wraps
 * buildParams, so only the pairs that buildParams keeps reach the VKParameters.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.vk.sdk.api.VKParameters;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

    /* params */
    public static Map<String, String> parseQuery(String urlParams) {
        String[] params = urlParams == null ? null : urlParams.split("&");
        Map<String, String> paramMap = params == null ? null : new HashMap<String, String>(params.length);
        if (params == null) {
            return paramMap;
        }

        for (String param : params) {
            String[] keyValue = param.split("=");
            paramMap.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return paramMap;
    }

    /**
     * Digests the string's bytes in the platform default charset; returns "" if MD5 is not
     * available.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            // Masking with 0xff turns a negative byte into 0..255, and the loop left-pads to two
            // digits, so byte 0x0a becomes "0a" and the result is always 32 lowercase hex
            // characters.
            String s = Integer.toHexString(0xff & aHash);
            while (s.length() < 2) {
                s = "0" + s;
            }
            hex.append(s);
        }
        return hex.toString();
    }

    /**
     * Returns one uppercase SHA hex digest per signing certificate, null when the context or its
     * PackageManager is null, and null on any exception, such as an unknown package name.
     */
    public static String[] getSignatureHashes(Context context, String packageName) {
        try {
            String[] hashes = null;
            if (context != null && context.getPackageManager() != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                assert packageInfo.signatures != null;
                hashes = new String[packageInfo.signatures.length];
                int c = 0;
                for (Signature signature : packageInfo.signatures) {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    hashes[c++] = toHex(messageDigest.digest());
                }
            }
            return hashes;
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        BigInteger big = new BigInteger(1, bytes);
        // The width is twice the byte count, so zero padding keeps leading zero bytes: a 20-byte
        // digest always formats as 40 hex digits.
        return String.format("%0" + (bytes.length << 1) + "X", big);
    }

    /**
     * Reads the arguments as alternating key and value in insertion order, skipping pairs with a
     * null key or value or a non-String key and ignoring an odd trailing argument. Example: ("a",
     * 1, null, 2, "b") gives {a=1}.
     */
    static public Map<String, Object> buildParams(Object... kv) {
        Map<String, Object> params = new LinkedHashMap<String, Object>(kv.length / 2);
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i] != null && kv[i + 1] != null && kv[i] instanceof String)
                params.put((String) kv[i], kv[i + 1]);
        return params;
    }

    static public VKParameters buildVKParameters(Object... kv) {
        return new VKParameters(buildParams(kv));
    }


    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            assert pm != null;
            // Any successful lookup means installed; NameNotFoundException is the only exception
            // turned into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public static boolean hasActivityFor(Context context, String intent) {
        final PackageManager packageManager = context.getPackageManager();
        Intent i = new Intent(intent);

        assert packageManager != null;
        // True when at least one activity resolves the action string among those that accept the
        // default category.
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /* Application */
    public static String getAppLabel(Context context) {
        String label = null;
        try {
            Context appContext = context.getApplicationContext();
            assert appContext != null;
            PackageManager pm = appContext.getPackageManager();
            assert pm != null;
            // Any exception, including a label that is not a String failing the cast, leaves the
            // result null; "(unknown)" is used only when the lookup returns a null
            // ApplicationInfo.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            label = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        } catch (Exception ignored) {
        }
        return label;
    }

    public static String extractHost(final String url) {
        String result = "";
        if (url != null && url.length() != 0) {
            int i = url.indexOf("//");
            if (i == -1) {
                i = 0;
            } else {
                i += 2;
            }
            int j = url.indexOf('/', i);
            if (j < 0) {
                j = url.length();
            }
            final int k = url.indexOf(':', i);
            result = url.substring(i, (k > 0 && k < j)? k : j);
        }
        return result;
    }

}
