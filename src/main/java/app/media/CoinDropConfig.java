/*
 * Stub settings: isEnabled always returns false and applyConfig ignores the config it is given.
 */
package app.media;

import android.content.Context;

import com.talnenia.blockdigger.jrt.Config;

public class CoinDropConfig {

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static void applyConfig(Config config) {
    }
}
