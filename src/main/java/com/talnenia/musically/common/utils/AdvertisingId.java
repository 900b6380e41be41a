/*
 * Fetches the Google Play services advertising ID once and caches it in a static field; if the
 * lookup fails, "Unknown" is returned and nothing is cached, so the next call tries again.
 */
package com.talnenia.musically.common.utils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingId{
	private static String advertisingId;

	public static String getAdvertisingId() {
		if(TextUtil.isBlankString(advertisingId)) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo =
						AdvertisingIdClient.getAdvertisingIdInfo(ContextUtils.app());
			} catch (Exception e) {
			}
			if (adInfo != null) {
				advertisingId = adInfo.getId();
			} else {
				return "Unknown";
			}
		}
		return advertisingId;
	}
}
