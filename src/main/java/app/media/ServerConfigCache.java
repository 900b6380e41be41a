/*
 * Keeps the server's config as JSON in the server_config preferences under one key and answers
 * typed feature switches from it. saveConfig serializes a ServerConfigBean there; getConfig parses
 * it lazily into a static field that every getter shares. Each getter starts from the caller's
 * default and replaces it only when a config exists and its string field parses: booleans through
 * parseBoolOr, ints and longs through parseIntOr and parseLongOr, the tracking id when not blank.
 * A missing or malformed field value therefore yields the default rather than an exception.
 */
package app.media;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talnenia.musically.network.retrofitmodel.response.ServerConfigBean;

public class ServerConfigCache {

    /**
     * Shared by every getter once a stored config has parsed to an object; nothing here clears it.
     */
    private static ServerConfigBean bean;

    /**
     * Reads preferences only while bean is null, so a missing or empty stored config is read again
     * on every call; malformed stored JSON makes Gson throw out of the calling getter.
     */
    private static ServerConfigBean getConfig() {
        if (bean == null) {
            SharedPreferences preferences = AppGlobals.getPrefs("server_config");
            String json = preferences.getString("key_config_info", "");
            bean = new Gson().fromJson(json, ServerConfigBean.class);
        }
        return bean;
    }

    /**
     * commit writes synchronously and its result is ignored; an already cached bean is not
     * refreshed by this write, so getters keep the earlier values.
     */
    public static void saveConfig(ServerConfigBean config) {
        SharedPreferences preferences = AppGlobals.getPrefs("server_config");
        String json = new Gson().toJson(config);
        preferences.edit().putString("key_config_info", json).commit();
    }

    /**
     * Boolean switches share this shape: a field of true, in any letter case, gives true; blank
     * keeps the default; any other text such as yes or 1 gives false even when the default is
     * true.
     */
    public static boolean getShowFirstLoginFlow(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowFirstLoginFlow(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowEmailUserName(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowEmailUserName(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowDiscoverPeople4OldUser(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowDiscoverPeople4oldUser(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowFirstLoginFbFriends(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowFirstLoginFbFriends(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowFirstLoginFeatureUsers(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowFirstLoginFeatureUsers(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowFirstLoginContactUsers(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowFirstLoginContactUsers(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getShowDiscoverPeople4NewUser(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowDiscoverPeople4NewUser(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getAfEventLike(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getAfEventLike(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean getAfEventFollow(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getAfEventFollow(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean isPopularDisplayEnabled(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getPopularDisplayEnabled(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * The server's "enable_group_chat_service" switch.
     */
    public static boolean isGroupChatEnabled(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getGroupChatEnabled(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * The server's "bangbang" switch: whether the special-day leaderboards may put the current
     * user first.
     */
    public static boolean isCategoryDisabled(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getBangbang(), defaultValue);
        }
        return defaultValue;
    }

    public static boolean showCategoryTrending(boolean defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseBoolOr(config.getShowCategoryTrending(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Int switches: a field of 3 gives 3, while 3.5, text with spaces, empty or null keeps the
     * default.
     */
    public static int getUiPartyCreateEnabled(int defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseIntOr(config.getUiPartyCreateEnabled(), defaultValue);
        }
        return defaultValue;
    }

    public static int getUiShowPhotoStory(int defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseIntOr(config.getUiShowPhotoStory(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Any int the field holds is returned, negatives included, e.g. -1 comes back as -1.
     */
    public static int getHighQuaMusDownloadSpeed(int defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseIntOr(config.getHighQuaMusDownloadSpeed(), defaultValue);
        }
        return defaultValue;
    }

    public static int getLowQuaMusDownloadSpeed(int defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseIntOr(config.getLowQuaMusDownloadSpeed(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns the stored number as is; which values select which player is not decided here.
     */
    public static int getAndroidPlayerType(int defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseIntOr(config.getAndroidPlayerType(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Long values follow the same rule through parseLongOr, so an id beyond the long range also
     * keeps the default.
     */
    public static long getNearbyDefaultMusicalId(long defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseLongOr(config.getNearbyDefaultMusicalId(), defaultValue);
        }
        return defaultValue;
    }

    public static long getFollowDefaultMusicalId(long defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            defaultValue = parseLongOr(config.getFollowDefaultMusicalId(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Unlike the numeric getters, any non-blank value is returned unchecked.
     */
    public static String getAwsTrackingId(String defaultValue) {
        ServerConfigBean config = getConfig();
        if (config != null) {
            String value = config.getAwsTrackingId();
            if (!StringUtils2.isBlank(value)) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty, non-digit and out-of-range
     * text; each case is swallowed, e.g. 9223372036854775808 keeps the default.
     */
    private static long parseLongOr(String string, long defaultValue) {
        try {
            defaultValue = Long.parseLong(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Integer.parseInt does not trim, so " 5" keeps the default, and 2147483648 overflows and
     * keeps it too.
     */
    private static int parseIntOr(String string, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(string);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Public, unlike the numeric helpers; Boolean.parseBoolean compares against true ignoring
     * case.
     */
    public static boolean parseBoolOr(String string, boolean defaultValue) {
        return StringUtils2.isBlank(string) ? defaultValue : Boolean.parseBoolean(string);
    }
}
