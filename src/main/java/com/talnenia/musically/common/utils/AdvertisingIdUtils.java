/*
 * Returns the device advertising id from Play services, caching it in a static field after the
 * first successful lookup. A failed lookup returns "Unknown" without caching, so later calls
 * retry.
 */
package com.talnenia.musically.common.utils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdUtils {

    private static String cachedId;

    /**
     * 获取advertising id
     *
     * @return aid
     */
    public static String getAdvertisingId() {

        if (StringHelper.isBlank(cachedId)) {
            AdvertisingIdClient.Info advertisingIdInfo = null;
            try {
                // Any exception is swallowed and leads to "Unknown". The call blocks, so it
                // belongs off the main thread.
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ContextUtils.app());
            } catch (Exception e) {
            }
            if (advertisingIdInfo == null) {
                return "Unknown";
            }
            cachedId = advertisingIdInfo.getId();
        }
        return cachedId;
    }

}
