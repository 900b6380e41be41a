/*
 * Produces the signing material for API requests: a device id kept in the default shared
 * preferences, a Base64 JSON header blob, and a signature from the security library's SafeToken
 * component. One eagerly created instance holds the preferences handle, the secondary key and
 * build version read from the "securityGuardInfo" asset, and a flag recording a successful token
 * save. To sign, it builds a token name from the secondary key and the device id, saves that token
 * once, then signs the UTF-8 bytes of the input. When the signature comes back empty, it saves and
 * signs once more.
 */
package com.talnenia.musically.common.sign;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.google.gson.Gson;
import com.talnenia.common.security.SecurityGuardInfo;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.ContextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {


    /**
     * Built when the class is first loaded, and the constructor reads ContextUtils.app(), so
     * ContextUtils.initialize should have run before this class is touched.
     */
    private static final RequestSigner instance = new RequestSigner();
    private SharedPreferences preferences;

    /**
     * Set only from the first save attempt's result. The retry path in signWithSafeToken does not
     * update it, so after a failed first save the next sign call tries saving again.
     */
    private volatile boolean tokenSaved;
    /**
     * Filled by loadSecurityInfo. Stays null while the asset has not been read or could not be
     * parsed.
     */
    private String secondaryKey;
    private String buildVersion;

    private RequestSigner() {
        preferences = PreferenceManager.getDefaultSharedPreferences(ContextUtils.app());
    }

    public static RequestSigner getInstance() {
        return instance;
    }

    /**
     * Joins the asset's lines without separators and parses the text with Gson. A missing asset
     * leaves the builder empty, and Gson returns null for empty input, so the fields keep their
     * previous values.
     */
    public void loadSecurityInfo() {

        InputStream in = null;
        BufferedReader bufferReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = ContextUtils.app().getResources().getAssets().open("securityGuardInfo");
            bufferReader = new BufferedReader(new InputStreamReader(in));
            String s;
            while ((s = bufferReader.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(bufferReader);
        }
        SecurityGuardInfo securityInfo = new Gson().fromJson(sb.toString(), SecurityGuardInfo.class);
        if (securityInfo != null) {
            // If the parsed JSON lacks the key, this sets null, and getSecondaryKey will reload
            // the asset on its next call.
            this.secondaryKey = securityInfo.getSecondaryKey();
            this.buildVersion = securityInfo.getBuildVersion();
        }

    }

    /**
     * Signatures always start with this fixed four-character prefix. When signing fails the result
     * is only the prefix, because signWithSafeToken returns "" on failure.
     */
    public String sign(String input) {
        //目前采用SafeToken模式签名
        return "01" + "a6" + signWithSafeToken(input);
    }

    /**
     * use safeToken signer lib
     */
    private String signWithSafeToken(String input) {
        // "" is the failure value. It is returned when the component is unavailable or when either
        // caught exception occurs.
        String result = "";

        String deviceId = getDeviceId();
        // With secondary key "k" and device id "a0abc…", the token name is "k&a0abc…".
        String tokenName = getSecondaryKey() + "&" + deviceId;
        try {

            final ISafeTokenComponent safeTokenComp = SecurityGuardManager.getInstance(ContextUtils.app()).getSafeTokenComp();
            if (safeTokenComp != null) {
                // Once a save has succeeded, later calls on this instance skip saving and go
                // straight to signing.
                if (!tokenSaved) {
                    tokenSaved = safeTokenComp.saveToken(deviceId, tokenName, "0335", 1);
                }

                result = safeTokenComp.signWithToken(deviceId, input.getBytes("UTF-8"), 0);

                // An empty signature triggers exactly one more save and sign. The second result is
                // returned as it is, empty or not.
                boolean search2 = TextUtils.isEmpty(result);
                if (search2) {
                    /**
                     * 再次尝试
                     */
                    safeTokenComp.saveToken(deviceId, tokenName, "0335", 1);

                    result = safeTokenComp.signWithToken(deviceId, input.getBytes("UTF-8"), 0);

                }


            }

        } catch (SecException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a JSON object with the OS release, app channel, request id, HTTP method, URL path,
     * device id and a millisecond timestamp, then Base64-encodes it without line breaks. A
     * JSONException is only logged, so a partly filled object is still encoded. getBytes() uses
     * the platform default charset.
     */
    public String buildHeaders(boolean anonymousUser, String method, String urlPath, String uuidString) {
        JSONObject requestByJson = new JSONObject();
        try {
            String os = "android " + android.os.Build.VERSION.RELEASE;
            requestByJson.put("os", os);
            requestByJson.put("version", AppConfig.getAppChannel());
            // Signed-in requests carry the stored session cookie. Anonymous ones instead get a
            // fresh 32-hex-character random value under "-r".
            if (!anonymousUser) {
                requestByJson.put("slider-show-cookie", ContextUtils.getSessionCookie());
            } else {
                requestByJson.put("-r", UUID.randomUUID().toString().replace("-", ""));
            }
            requestByJson.put("X-Request-ID", uuidString);
            requestByJson.put("method", method);
            requestByJson.put("url", urlPath);
            requestByJson.put("ostype", "android");
            requestByJson.put("deviceid", getDeviceId());
            requestByJson.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(requestByJson.toString().getBytes(), Base64.NO_WRAP);

    }

    /**
     * Returns the stored id or creates one. A dash-free UUID (32 hex characters) gets an "a0"
     * prefix, and two bytes of its MD5 hex string are appended as decimal numbers. Those bytes are
     * ASCII codes of hex digits, so digest characters '3' and 'f' at positions 12 and 16 append
     * "51" and "102".
     */
    public String getDeviceId() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(ContextUtils.app());
        }
        String mDeviceId = preferences.getString("device_id", "");
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = UUID.randomUUID().toString().replace("-", "");
            byte[] bytes = md5Hex(mDeviceId);
            // The check fails only when md5Hex returned an empty array (MD5 unavailable). In that
            // case "" is returned and nothing is stored, so the next call tries again.
            if (bytes.length > 17) {
                mDeviceId = "a0" + mDeviceId + bytes[12] + bytes[16];
                // commit() writes synchronously, so the id is persisted before it is used as the
                // token's key.
                preferences.edit().putString("device_id", mDeviceId).commit();
            } else {
                mDeviceId = "";
            }
        }

        return mDeviceId;
    }

    /**
     * Turns each digest byte into 0–255 and pads values below 16 with a leading zero, so 16 bytes
     * become 32 lowercase hex characters. It returns the bytes of that hex text, not the raw
     * digest, and an empty array if MD5 is missing.
     */
    private static byte[] md5Hex(String string) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.getBytes();

    }

    /**
     * Reloads the asset whenever the key is empty, so a failed load is retried on every call.
     */
    private String getSecondaryKey() {
        if (TextUtils.isEmpty(secondaryKey)) {
            loadSecurityInfo();
        }
        return secondaryKey;
    }

    /**
     * Null until loadSecurityInfo has succeeded. This getter does not trigger a load.
     */
    public String getBuildVersion() {
        return buildVersion;
    }
}
