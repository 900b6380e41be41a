package app.media;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talnenia.musically.utils.MentionCache;

import java.util.HashMap;
import java.util.Locale;

/**
 * Which share platforms this install offers, chosen by the device region: China gets the Weibo,
 * WeChat and QQ platforms (and browsing without an account when the server allows it), Russia
 * gets the VK feed; everyone else gets the default networks.
 */
public class ShareConfig {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    protected ShareConfig() {
    }

    public static boolean isPlatformEnabled() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isFeedEnabled() {
        return "RU".equals(Locale.getDefault().getCountry());
    }

    /**
     * Guest mode: the platform build lets people browse without an account once the server has
     * turned it on (AppPrefs' unlogin browse flag is 1).
     */
    public static boolean isGuestModeEnabled() {
        return isPlatformEnabled() && AppPrefs.getInstance().getUnloginBrowseEnable() == 1;
    }

    public static void clearMentions() {
        MentionCache.clearMentions();
    }

    /**
     * Weibo dev info that shares through the Weibo client when it is installed.
     */
    public static HashMap<String, Object> getPlatformConfig(Context context) {
        HashMap<String, Object> devInfo = getDefaultShareParams();
        devInfo.put("ShareByAppClient", String.valueOf(isWeiboInstalled(context)));
        return devInfo;
    }

    /**
     * Weibo dev info that shares through the web page.
     */
    public static HashMap<String, Object> getDefaultShareParams() {
        HashMap<String, Object> devInfo = new HashMap<String, Object>();
        devInfo.put("Enable", "true");
        devInfo.put("ShareByAppClient", "false");
        return devInfo;
    }

    private static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
