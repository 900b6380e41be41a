/*
 * Reads typed feature settings from a SettingsStore looked up by the caller's tag on each call.
 * Each getter passes a fixed per-key default to the store's typed getter. The getters keep no
 * state of their own and can be called in any order.
 */
package com.talnenia.musically.common.config;

public class FeatureFlags {
    public static String parametersKey = "parameters";

    // GENERAL
    public static boolean isChatUiShown(String tag) {
        // Each getter repeats this lookup, and nothing inside FeatureFlags caches the store.
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("ui-chat-show", false);
    }

    public static long getFollowDefaultMusicalId(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        // 0L is the default handed to the store, and the nearby id below uses the same default.
        return settingsStore.getLong("follow_default_musical_id", 0L);
    }

    public static long getNearbyDefaultMusicalId(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getLong("nearby_default_musical_id", 0L);
    }

    /**
     * Returns an int mode rather than a boolean, with 1 as the default.
     */
    public static int getPhotoStoryUiMode(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("ui-show-photo-story", 1);
    }

    /**
     * A count limit with default 8, passed straight through with no range check.
     */
    public static int getFollowTabFollowingLimit(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("show_followtab_following_limit", 8);
    }

    public static boolean isFirstLoginFbFriendsShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_first_login_fb_friends", false);
    }

    public static boolean isFirstLoginFollowFeatureUsersShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_first_login_follow_feature_users", false);
    }

    public static boolean isFirstLoginFollowContactUsersShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_first_login_follow_contact_users", false);
    }

    public static boolean isFirstLoginFlowShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_first_login_flow", false);
    }

    public static boolean isPopularDisplayEnabled(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("popular_display_enabled", false);
    }

    public static boolean isEmailRegisterUsernameShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        // Unlike most boolean flags here, this default is true, as are the two discover-people
        // flags below.
        return settingsStore.getBoolean("ui_show_email_register_username", true);
    }

    public static int getAndroidPlayerType(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("android_player_type", 0);
    }

    /**
     * Shares the key "ui-party-create-enabled-new" with getPartyCreateEnabledDefault but passes 0
     * as the default. The two differ only when the store falls back to its default: this returns 0
     * and the other returns 1.
     */
    public static int getPartyCreateEnabled(String tag){
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("ui-party-create-enabled-new", 0);
    }

    public static boolean isMashupShowEnabled(String tag){
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("mashup_show_enabled", false);
    }

    public static String getAwsTrackingId(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        // Returns the literal default string when the store falls back to its default.
        return settingsStore.getString("aws-tracking-id", "YOUR_TRACKING_ID");
    }

    /**
     * Same key as getPartyCreateEnabled but with default 1, so when the store holds a value both
     * return it.
     */
    public static int getPartyCreateEnabledDefault(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("ui-party-create-enabled-new", 1);
    }

    public static boolean isDiscoverPeopleForNewUserShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_discover_people_4_new_user", true);
    }

    public static boolean isDiscoverPeopleForOldUserShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_discover_people_4_old_user", true);
    }

    public static int getHighQualityMusDownloadSpeed(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        // The code does not state the unit, which is shared with the low-quality value; that
        // default is half of this one, 200 against 400.
        return settingsStore.getInt("highQuaMusDownloadSpeed", 400);
    }

    public static int getLowQualityMusDownloadSpeed(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getInt("lowQuaMusDownloadSpeed", 200);
    }

    /**
     * The three af_event flags are read independently, so like and follow do not check
     * af_event_enable.
     */
    public static boolean isAfEventEnabled(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("af_event_enable", false);
    }

    public static boolean isAfEventLikeEnabled(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("af_event_like", false);
    }

    public static boolean isAfEventFollowEnabled(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("af_event_follow", false);
    }

    public static boolean isCategoryTrendingShown(String tag) {
        SettingsStore settingsStore = SettingsStore.getInstance(tag);
        return settingsStore.getBoolean("show_category_trending", false);
    }

    public static boolean isLongVideoImportEnabled(String tag) {
        // Turns the int setting into a boolean: any nonzero value, such as 2 or -1, gives true,
        // and 0, which is also the default, gives false.
        return SettingsStore.getInstance(tag).getInt("ui_import_long_video_enabled", 0) != 0;
    }
}
