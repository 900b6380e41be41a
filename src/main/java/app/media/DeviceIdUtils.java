/*
 * Produces device and subscriber identifiers from the telephony service, and falls back to a
 * locally generated random id when the platform gives none. generateRandomId packs time values and
 * random ints into 16 bytes using ByteUtils, then Base64-encodes them. The two getters try
 * TelephonyManager first and swallow any exception, such as one thrown for a missing permission.
 */
package app.media;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;

public class DeviceIdUtils {

    /**
     * Bytes 0-3 hold the epoch seconds, 4-7 the low 32 bits of nanoTime, and 8-15 two random ints.
     * The 16 bytes encode to 24 Base64 characters ending in "==", with no line break.
     */
    public static final String generateRandomId() {
        int time = (int) (System.currentTimeMillis() / 1000);
        int nanoTime = (int) (System.nanoTime());
        int randomNum = new Random().nextInt();
        int randomNum2 = new Random().nextInt();

        byte[] timeByte = ByteUtils.toBytes(time);
        byte[] nanoTimeByte = ByteUtils.toBytes(nanoTime);
        byte[] randomNumByte = ByteUtils.toBytes(randomNum);
        byte[] randomNum2Byte = ByteUtils.toBytes(randomNum2);
        int UUIDLength = 16;
        byte[] UUIDByte = new byte[UUIDLength];

        System.arraycopy(timeByte, 0, UUIDByte, 0, 4);
        System.arraycopy(nanoTimeByte, 0, UUIDByte, 4, 4);
        System.arraycopy(randomNumByte, 0, UUIDByte, 8, 4);
        System.arraycopy(randomNum2Byte, 0, UUIDByte, 12, 4);

        return Base64.encodeToString(UUIDByte, Base64.NO_WRAP);
    }


    public static String getDeviceId(Context context) {
        String deivceId = null;
        try {
            if (context != null) {

                TelephonyManager tlm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tlm != null) {
                    deivceId = tlm.getDeviceId();

                }
            }
        } catch (Exception e) {
        }

        // Also reached when the telephony call threw. The fallback is generated anew on every call
        // and is not stored, so repeated calls can return different ids.
        if (TextUtils.isEmpty(deivceId)) {
            deivceId = generateRandomId();
        }
        return deivceId;
    }


    /**
     * 获取用户id 唯一识别码
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        try {
            if (context != null) {
                TelephonyManager tlm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tlm != null) {
                    subscriberId = tlm.getSubscriberId();
                }
            }
        } catch (Exception e) {
        }
        // Same fallback as getDeviceId: a fresh random id that is not stored between calls.
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = generateRandomId();
        }
        return subscriberId;
    }
}
