/*
 * Singleton preferences file for network data, created by the holder class on the first
 * getInstance call; it stores the given server time under sign_server_time.
 */
package app.media;

import com.talnenia.lively.common.preference.PreferenceName;

public class ServerTimePrefs extends SharedPrefs {

    public static ServerTimePrefs getInstance() {
        return Holder.instance;
    }

    private ServerTimePrefs(String name) {
        super(name);
    }

    public void setSignServerTime(long now) {
        getAccessor().putLong("sign_server_time", now);
    }

    static class Holder{
        static ServerTimePrefs instance = new ServerTimePrefs(PreferenceName.NETWORK.getName());
    }
}
