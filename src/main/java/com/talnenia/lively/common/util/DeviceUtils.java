package com.talnenia.lively.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

import app.media.ByteUtils;

/**
 * 手机相关的Utils
 */
public class DeviceUtils {
    /**
     * Generates a unique id that be used in same place with IMEI
     * @return Base64 string
     */
    public static final String generateRandomId() {
        // Casts keep only 32 bits: seconds since the epoch, and the low bits of nanoTime.
        int _id_ = (int) (System.currentTimeMillis() / 1000);
        int _nano_ = (int) System.nanoTime();
        int _net_ = new Random().nextInt();
        int _rand_ = new Random().nextInt();

        byte[] _id_b_ = ByteUtils.toBytes(_id_);
        byte[] _nano_b_ = ByteUtils.toBytes(_nano_);
        byte[] _net_b_ = ByteUtils.toBytes(_net_);
        byte[] _rand_b_ = ByteUtils.toBytes(_rand_);

        // Four 4-byte fields make 16 bytes, so each toBytes result must hold at least 4 bytes or
        // arraycopy throws.
        byte[] fixWidthBytes = new byte[16];
        System.arraycopy(_id_b_, 0, fixWidthBytes, 0, 4);
        System.arraycopy(_nano_b_, 0, fixWidthBytes, 4, 4);
        System.arraycopy(_net_b_, 0, fixWidthBytes, 8, 4);
        System.arraycopy(_rand_b_, 0, fixWidthBytes, 12, 4);

        // 16 bytes encode to 24 Base64 characters ending in "=="; NO_WRAP only drops line breaks.
        return Base64.encodeToString(fixWidthBytes, Base64.NO_WRAP);
    }

    /**
     * 获取IMEI
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Never returns null or empty: a null context, missing manager, exception or empty id all
        // fall back to a fresh random id, which differs on every call.
        String result = null;

        try {
            if (context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = manager != null ? manager.getDeviceId() : null;
            }
        } catch (Exception e) {
            // falls back to a generated id below
        }

        if(LiveStringUtils.isEmpty(result))
            return generateRandomId();
        else
            return result;
    }

    /**
     * 获取IMSI号码
     * @param context
     * @return
     */
    public static String getSubscriberId(Context context) {
        // Same fallback rules as getDeviceId.
        String result = null;

        try {

            if (context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = manager != null ? manager.getSubscriberId() : null;
            }

        } catch (Exception e) {
            // falls back to a generated id below
        }

        if(LiveStringUtils.isEmpty(result))
            return generateRandomId();

        else
            return result;
    }

    /**
     * Whether this device can run the heavier features (previews): not on a low end device.
     */
    public static boolean isFeatureSupported() {
        return !app.media.DeviceUtils.isLowEndDevice();
    }
}
