/*
 * Singleton over the network preference file, created on the first getInstance call. It only
 * writes the sign server time value, under the sign_server_time key.
 */
package com.talnenia.lively.common.preference;

public class NetworkPreferences extends PreferenceHelper {

    static class SingletonHolder {
        static NetworkPreferences instance = new NetworkPreferences(PreferenceName.NETWORK.getName());
    }

    public static NetworkPreferences getInstance() {
        return SingletonHolder.instance;
    }

    private NetworkPreferences(String prefName) {
        super(prefName);
    }

    public void setSignServerTime(long signServerTime) {
        getStore().putLong("sign_server_time", signServerTime);
    }
}
