/*
 * Reports whether the channel feature is enabled by delegating entirely to
 * DeviceUtils.isFeatureSupported.
 */
package com.talnenia.lively.channel.data;

import com.talnenia.lively.common.util.DeviceUtils;

public class ChannelHelper {


	public static boolean isFeatureEnabled() {
		return DeviceUtils.isFeatureSupported();
	}
}
