/*
 * Combines a server-configured network level with a user setting to decide data-saving behaviour;
 * a level that fails to parse is treated as 0.
 */
package com.talnenia.musically.musservice.support;

import com.talnenia.musically.common.prefs.AppSettings;
import app.media.DeviceUtils;
import app.media.ServerConfigCache;

public class NetworkPreference {

    public static int getNetworkLevel() {
        int level = 0;
        try {
            level = ServerConfigCache.getAndroidPlayerType(0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return level;

    }

    public static boolean isWifiPreferred(){
        return AppSettings.getInstance().getMentionDevicePlayerType() == 1;
    }

    public static boolean isDataSaverEnabled(){

        // Level 1 returns true only on devices not flagged as low-end; every other level, for
        // example 0, defers to isWifiPreferred.
        switch (NetworkPreference.getNetworkLevel()){
            case 1:
                return !DeviceUtils.isLowEndDevice();
        }
        return isWifiPreferred();
    }
}
