/*
 * Builds a Base64-encoded JSON description of a request and the device, and supplies a per-install
 * device id kept in the default SharedPreferences under "device_id". encodeRequestInfo calls
 * getDeviceId. On first use getDeviceId derives an id from a random UUID plus two bytes from
 * md5Bytes and stores it; later calls read the stored value. md5Bytes returns the ASCII bytes of
 * the lowercase hex MD5 digest rather than the raw digest.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息辅助类
 */
public final class DeviceInfoUtils {

    /**
     * 把设备有关信息经过base64编码。
     *
     * @param context 应用上下文
     * @return base64字符串
     */
    public static String encodeRequestInfo(final Context context, boolean isPick, final String method, final String url, final String requestUrl, final String versionCode, final String rySliderShowCookie) {
        JSONObject params = new JSONObject();
        try {
            params.put("os", "android " + Build.VERSION.RELEASE);
            params.put("version", versionCode);
            // isPick chooses between carrying the caller's cookie and carrying a fresh random
            // value under "-r", so only one of those two keys appears in the object.
            if (!isPick) {
                params.put("slider-show-cookie", rySliderShowCookie);
            } else {
                // UUID.toString gives 36 characters with four hyphens, so removing them leaves 32
                // hex characters.
                String uuid = UUID.randomUUID().toString().replace("-", "");
                params.put("-r", uuid);
            }
            params.put("X-Request-ID", requestUrl);
            params.put("method", method);
            params.put("url", url);
            params.put("ostype", "android");
            params.put("deviceid", getDeviceId(context));
            params.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // On a JSONException the entries already put are kept and still encoded below, so the
            // result may hold only some of the fields.
            e.printStackTrace();
        }
        // getBytes() uses the platform default charset, and NO_WRAP keeps the Base64 output on one
        // line with no trailing newline.
        return Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取设备的唯一标识
     *
     * @param context 应用上下文
     * @return 该设备的唯一标识
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        String deviceId = preferences.getString("device_id", "");
        // A missing key and a stored empty string are treated alike and both lead to generating a
        // new id.
        if (TextUtils.isEmpty(deviceId)) {
            String uuId = UUID.randomUUID().toString().replace("-", "");
            // md5Bytes yields 32 ASCII hex bytes, or an empty array if MD5 is unavailable.
            byte[] bytes = md5Bytes(uuId);
            // With 32 bytes the id is built and saved; with the empty array the id is "" and
            // nothing is stored, so the next call tries again.
            if (bytes.length > 17) {
                // Each indexed byte is the ASCII code of a hex character, so for example '7'
                // appends 55 and 'a' appends 97, giving "a0" + 32 hex characters + two decimal
                // numbers.
                deviceId = "a0" + uuId + ((int) bytes[12]) + ((int) bytes[16]);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("device_id", deviceId);
                // apply() writes to disk asynchronously, but the new value is visible at once to
                // later getString calls on the same preferences.
                editor.apply();
            } else {
                deviceId = "";
            }
        }
        return deviceId;
    }

    private static byte[] md5Bytes(String text) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                int value = aByte;
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example
                // (byte) 0xF3 is -13 and becomes 243, printed as "f3".
                if (value < 0) {
                    value += 256;
                }
                // Values below 16 get a leading zero so every byte gives exactly two hex digits;
                // for example 10 becomes "0a".
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            md5 = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, md5 is still "" here and an empty array is returned.
        return md5.getBytes();
    }
}
