/*
 * Typed getters and setters over one preferences file named "mt", reached through a lazily created
 * singleton. Each method reads or writes a single key through the inherited Accessor, and a getter
 * returns its own default when nothing is stored. Keys for per-user data start with the current
 * user id from AppGlobals, so a different user reads a different set of values. Some of these
 * methods skip the read or write when there is no user id, while others build the key anyway.
 * Writes go through apply, so a getter called right after a setter already sees the new value.
 */
package app.media;

import android.os.Build;

/**
 * 默认SharedPreferences
 */
public class AppPrefs extends SharedPrefsHelper {

    /**
     * 单实例
     */
    static class InstanceHolder {
        /**
         * Created on the first getInstance call; the AppGlobals context must exist by then,
         * because the superclass constructor opens the file.
         */
        static AppPrefs instance = new AppPrefs("mt");
    }

    /**
     * 获取单实例
     */
    public static AppPrefs getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 构造方法
     */
    private AppPrefs(String name) {
        super(name);
    }

    public void setLastExitPage(int lastExitPage) {
        getAccessor().putInt("last_exit_page", lastExitPage);
    }

    /**
     * Returns the caller's defaultPage until a page has been stored; the son number below works
     * the same way with its own key.
     */
    public int getLastExitPage(int defaultPage) {
        return getAccessor().getInt("last_exit_page", defaultPage);
    }


    public void setLastExitPageSonNumber(int sonNumber) {
        getAccessor().putInt("last_exit_page_son_number", sonNumber);
    }

    public int getLastExitPageSonNumber(int defaultSonNumber) {
        return getAccessor().getInt("last_exit_page_son_number", defaultSonNumber);
    }


    public void setLanguageId(int languageId) {
        getAccessor().putInt("language_id", languageId);
    }

    public int getLanguageId() {
        // 0 means no language has been stored yet.
        return getAccessor().getInt("language_id", 0);
    }

    public void setNavigationBarExist(boolean exist) {
        getAccessor().putBoolean("navigation_bar_exist", exist);
    }

    public void setWebpAnimationEnabled(boolean enabled) {
        getAccessor().putBoolean("webp_animation_enabled", enabled);
    }

    /**
     * @return 是否启用 DNS
     */
    public boolean isExtendedDnsEnabled() {
        // Off unless it has been explicitly turned on.
        return getAccessor().getBoolean("extended_dns_enabled", false);
    }

    public void setExtendedDnsEnabled(boolean enabled) {
        getAccessor().putBoolean("extended_dns_enabled", enabled);
    }

    public boolean isWebpAnimationEnabled() {
        // With no stored choice, the default is worked out on every call. It is true only on a
        // high-memory device running API 18 or later; once setWebpAnimationEnabled has stored a
        // value, that value wins.
        return getAccessor().getBoolean("webp_animation_enabled", isWebpAnimationSupported());
    }

    /**
     * 安卓版本不低于4.3（API 18）
     */
    private static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


    /**
     * 是否开启 WebP Animation
     **/
    private static boolean isWebpAnimationSupported() {
        // Both conditions must hold; for example, a high-memory device on API 17 gets false.
        return DeviceMemoryInfo.isHighMemoryDevice() && isJellyBeanMr2OrLater();
    }


    public void setSavePrivate(boolean savePrivate) {
        getAccessor().putBoolean("save_private", savePrivate);
    }

    public boolean isSavePrivate() {
        // Defaults to true when never set, as do the filter, hot feeds, refresh, discover page and
        // first launch flags below.
        return getAccessor().getBoolean("save_private", true);
    }

    public void setFilterCelloLocked(Boolean filterCelloLocked) {
        // The Boolean argument is unboxed for storage, so passing null throws
        // NullPointerException.
        getAccessor().putBoolean("filter_cello_locked", filterCelloLocked);
    }

    public boolean isFilterCelloLocked() {
        return getAccessor().getBoolean("filter_cello_locked", true);
    }


    /**
     * feeds是否开启了热门feeds
     *
     * @return 热门feeds开启状态
     */
    public boolean isHotFeedsEnabled() {
        return getAccessor().getBoolean("hot_feeds_enabled", true);
    }

    public void disableHotFeeds() {
        // The only write to this key stores false, so after this call isHotFeedsEnabled stays
        // false until the preferences file is cleared.
        getAccessor().putBoolean("hot_feeds_enabled", false);
    }


    public boolean isFirstDisableRefreshEnabled() {
        return getAccessor().getBoolean("first_disable_refresh_enable", true);
    }

    public void disableFirstDisableRefresh() {
        // Same one-way switch as disableHotFeeds, on its own key.
        getAccessor().putBoolean("first_disable_refresh_enable", false);
    }

    public boolean isReadHotFeedsEnabled() {
        return getAccessor().getBoolean("read_hot_feeds_enable", true);
    }

    public void disableReadHotFeeds() {
        // Same one-way switch, on the read-hot-feeds key.
        getAccessor().putBoolean("read_hot_feeds_enable", false);
    }

    public void setScreenWForEncode(int screenWForEncode) {
        // Zero is ignored, so a zero width never overwrites a stored one, and getScreenWForEncode
        // returns 0 only when no width has ever been stored.
        if (screenWForEncode != 0) {
            getAccessor().putInt("screen_w_for_encode", screenWForEncode);
        }
    }

    public int getScreenWForEncode() {
        return getAccessor().getInt("screen_w_for_encode", 0);
    }

    public void setScreenHForEncode(int screenHForEncode) {
        // Same zero rule as the width, on the height key.
        if (screenHForEncode != 0) {
            getAccessor().putInt("screen_h_for_encode", screenHForEncode);
        }
    }

    public int getScreenHForEncode() {
        return getAccessor().getInt("screen_h_for_encode", 0);
    }

    public void setCountryCode(String countryCode) {
        getAccessor().putString("country_code", countryCode);
    }

    public String getCountryCode() {
        // Returns an empty string when unset; the region code getter below behaves the same way.
        return getAccessor().getString("country_code", "");
    }

    public void setRegionCode(String regionCode) {
        getAccessor().putString("region_code", regionCode);
    }

    public String getRegionCode() {
        return getAccessor().getString("region_code", "");
    }

    public boolean isSentLanguageToServer() {
        return getAccessor().getBoolean("sent_language_to_server", false);
    }

    public void setSentLanguageToServer(boolean sentLanguageToServer) {
        getAccessor().putBoolean("sent_language_to_server", sentLanguageToServer);
    }

    public void setUnreadMsgNum(int count){
        // Skipped when there is no current user or the id is -1. Counts are kept per user, for
        // example under 42_unread_msg_num for user 42.
        if(AppGlobals.getCurrentUserId() != null && AppGlobals.getCurrentUserId() != -1l) {
            getAccessor().putInt(AppGlobals.getCurrentUserId() + "_unread_msg_num", count);
        }
    }

    public int getUnreadMsgNum(){
        // Returns 0 for a missing or -1 user id, as well as for a user with nothing stored.
        return AppGlobals.getCurrentUserId() != null && AppGlobals.getCurrentUserId() != -1l
                ? getAccessor().getInt(AppGlobals.getCurrentUserId() + "_unread_msg_num", 0)
                : 0;
    }


    public long getDirectContactRefreshTime() {
        // 0 until a refresh time has been stored under this key.
        return getAccessor().getLong("direct_contact_refresh_time", 0L);
    }

    public void setMentionUserRefreshTime(long time) {
        getAccessor().putLong("mention_user_refresh_time", time);
    }


    public void setMentionUserNeedRefresh(boolean needRefresh) {
        getAccessor().putBoolean("mention_user_need_refresh", needRefresh);
    }


    public boolean isMentionUserNeedRefresh() {
        // Defaults to true, so a refresh is reported as needed until false is stored.
        return getAccessor().getBoolean("mention_user_need_refresh", true);
    }

    /**
     * 设置 mention 播放器
     */
    public void setMentionDevicePlayerType(int type) {
        getAccessor().putInt("mention_device_player_type", type);
    }

    /**
     * 获取 mention 播放器
     */
    public int getMentionDevicePlayerType() {
        return getAccessor().getInt("mention_device_player_type", 0);
    }

    public void setMyCityLastRefreshedTimestamp(long lastRefreshedTimestamp) {
        if (AppGlobals.getCurrentUserId() != null) {
            // Only a null id is skipped here, not -1. The key has no separator, so user 42 writes
            // 42mycity_last_refreshed_timestamp.
            getAccessor().putLong(AppGlobals.getCurrentUserId() + "mycity_last_refreshed_timestamp", lastRefreshedTimestamp);
        }
    }

    public long getMyCityLastRefreshedTimestamp() {
        // Returns 0 when there is no current user, as well as when nothing was stored for this
        // user.
        return AppGlobals.getCurrentUserId() != null
                ? getAccessor().getLong(AppGlobals.getCurrentUserId() + "mycity_last_refreshed_timestamp", 0)
                : 0l;
    }

    public void setMutualRelationshipLastRefreshedTimestamp(long lastRefreshedTimestamp) {
        if (AppGlobals.getCurrentUserId() != null) {
            // Same per-user key scheme as the city timestamp, with only a null id skipped.
            getAccessor().putLong(AppGlobals.getCurrentUserId() + "mutual_relationship_last_refreshed_timestamp", lastRefreshedTimestamp);
        }
    }

    public long getMutualRelationshipLastRefreshedTimestamp() {
        return AppGlobals.getCurrentUserId() != null
                ? getAccessor().getLong(AppGlobals.getCurrentUserId() + "mutual_relationship_last_refreshed_timestamp", 0)
                : 0l;
    }

    public int getUnreadLiveMsgNum(){
        // Returns 0 for a missing or -1 user id; keys follow the underscore pattern used by the
        // unread message count.
        return AppGlobals.getCurrentUserId() != null && AppGlobals.getCurrentUserId() != -1l
                ? getAccessor().getInt(AppGlobals.getCurrentUserId() + "_unread_live_msg_num", 0)
                : 0;
    }

    public void setUnreadLiveMsgNum(int count){
        if(AppGlobals.getCurrentUserId() != null && AppGlobals.getCurrentUserId() != -1l) {
            getAccessor().putInt(AppGlobals.getCurrentUserId() + "_unread_live_msg_num", count);
        }
    }

    /**
     * 最近浏览的人总数
     */
    public void setHeadReaderAll(long count) {
        if (AppGlobals.getCurrentUserId() != null) {
            // Per-user key with no separator, for example 42head_reader_all; the write is skipped
            // without a user id.
            getAccessor().putLong(AppGlobals.getCurrentUserId() + "head_reader_all", count);
        }
    }

    /**
     * 最近浏览的人总数
     *
     * @return count
     */
    public long getHeadReaderAll() {
        return AppGlobals.getCurrentUserId() != null
                ? getAccessor().getLong(AppGlobals.getCurrentUserId() + "head_reader_all", 0L)
                : 0;

    }


    public int getUploadContactsCount() {
        return getAccessor().getInt("upload_contacts_count", 0);
    }


    public void setUploadContactsCount(int uploadContactsCount) {
        getAccessor().putInt("upload_contacts_count", uploadContactsCount);
    }

    public long getFeedsSolidLastRefreshTime() {
        return getAccessor().getLong("FeedsSolidLastRefreshTime", 0);
    }

    public void setFeedsSolidLastRefreshTime(long TIME) {
        getAccessor().putLong("FeedsSolidLastRefreshTime", TIME);
    }

    public void setNeedShowDiscoverPage(boolean needShowDiscoverPage) {
        getAccessor().putBoolean("need_show_discover_page", needShowDiscoverPage);
    }


    public boolean isNeedShowDiscoverPage() {
        return getAccessor().getBoolean("need_show_discover_page", true);
    }


    public void setFirstLaunch(boolean isFirstLaunch) {
        getAccessor().putBoolean("is_first_launch", isFirstLaunch);
    }

    public boolean isFirstLaunch() {
        // Uses a different key from isAppFirstLaunch, so each flag changes only through its own
        // setter.
        return getAccessor().getBoolean("is_first_launch", true);
    }

    /**
     * 标记是否是app第一次启动
     */
    public void setAppFirstLaunch(boolean isAppFirstLaunch) {
        getAccessor().putBoolean("is_app_first_launch", isAppFirstLaunch);
    }

    /**
     * 判断是否是app第一次启动
     */
    public boolean isAppFirstLaunch() {
        return getAccessor().getBoolean("is_app_first_launch", true);
    }


    public void setUserSecondLaunch(long secondLaunch) {
        if (AppGlobals.getCurrentUserId() != null) {
            // Per-user value, skipped when there is no current user id.
            getAccessor().putLong(AppGlobals.getCurrentUserId() + "user_second_launch", secondLaunch);
        }
    }

    public long getUserSecondLaunch() {
        return AppGlobals.getCurrentUserId() != null
                ? getAccessor().getLong(AppGlobals.getCurrentUserId() + "user_second_launch", 0L)
                : 0L;
    }

    public boolean isUserProfileMessageTriggered() {
        // Not guarded: with no current user, string concatenation turns the id into "null", so the
        // key becomes nulluser_profile_message_triggered.
        return getAccessor().getBoolean(AppGlobals.getCurrentUserId() + "user_profile_message_triggered", false);
    }

    public void setUserProfileMessageTriggered(boolean triggered) {
        getAccessor().putBoolean(AppGlobals.getCurrentUserId() + "user_profile_message_triggered", triggered);
    }

    public boolean isThirdLaunch() {
        // True only when the stored per-user value is exactly 3. Without a current user,
        // getUserSecondLaunch returns 0, so this returns false.
        return getUserSecondLaunch() == 3;
    }


    public long getLastTimeResetPassword() {
        return getAccessor().getLong("last_time_reset_password", 0L);
    }

    public void setLastTimeResetPassword(long lastTimeResetPassword) {
        getAccessor().putLong("last_time_reset_password", lastTimeResetPassword);
    }

    /**
     * 设置cdn测速类型
     */
    public void setCdnSpeedType(int type) {
        getAccessor().putInt("cdn_speed_type", type);
    }

    /**
     * 获取cdn测速类型
     */
    public int getCdnSpeedType() {
        return getAccessor().getInt("cdn_speed_type", 0);
    }


    public void setConfigClusters(String value) {
        getAccessor().putString("configClusters", value);
    }

    public String getConfigClusters() {
        // Returns an empty string when unset; the AB test clusters getter behaves the same way.
        return getAccessor().getString("configClusters", "");
    }

    public void setAbTestClusters(String value) {
        getAccessor().putString("abTestClusters", value);
    }

    public String getAbTestClusters() {
        return getAccessor().getString("abTestClusters", "");
    }



    public void setUnloginDiscoverNavigate(String navigateInfo) {
        getAccessor().putString("unlogin_discover_navigate", navigateInfo);
    }


    public String getUnloginDiscoverNavigate() {
        return getAccessor().getString("unlogin_discover_navigate", "");
    }


    public void setSongChartCover(String songChartCover) {
        // Keyed per user with no null check. Unlike most string getters here, getSongChartCover
        // returns null rather than an empty string when unset.
        getAccessor().putString(AppGlobals.getCurrentUserId() + "song_chart_cover", songChartCover);
    }

    public String getSongChartCover() {
        return getAccessor().getString(AppGlobals.getCurrentUserId() + "song_chart_cover", null);
    }

    public void setSongChartHasGlobal(boolean songChartHasGlobal) {
        getAccessor().putBoolean(AppGlobals.getCurrentUserId() + "song_chart_has_global", songChartHasGlobal);
    }

    public boolean isSongChartHasGlobal() {
        // Both song chart flags default to true for a user with nothing stored.
        return getAccessor().getBoolean(AppGlobals.getCurrentUserId() + "song_chart_has_global", true);
    }

    public void setSongChartHasLocal(boolean songChartHasLocal) {
        getAccessor().putBoolean(AppGlobals.getCurrentUserId() + "song_chart_has_local", songChartHasLocal);
    }

    public boolean isSongChartHasLocal() {
        return getAccessor().getBoolean(AppGlobals.getCurrentUserId() + "song_chart_has_local", true);
    }

    public void setSongChartLocalName(String songChartLocalName) {
        getAccessor().putString(AppGlobals.getCurrentUserId() + "song_chart_local_name", songChartLocalName);
    }

    public String getSongChartLocalName() {
        return getAccessor().getString(AppGlobals.getCurrentUserId() + "song_chart_local_name", "");
    }

    public void setCurrentTimestamp(long localCurrentTimestamp) {
        // Stored per user; the id is concatenated even when it is null.
        getAccessor().putLong(AppGlobals.getCurrentUserId() + "current_timestamp", localCurrentTimestamp);
    }

    public String getUserBirthday() {
        return getAccessor().getString("user_birthday", "");
    }

    public void setUserBirthday(String userBirthday) {
        getAccessor().putString("user_birthday", userBirthday);
    }

    public void setFollowActivityId(long id){
        // Per-user key, read back as 0 when nothing is stored.
        getAccessor().putLong(AppGlobals.getCurrentUserId() + "follow_activity_id", id);
    };

    public long getFollowActivityId(){
        return getAccessor().getLong(AppGlobals.getCurrentUserId() + "follow_activity_id", 0);
    };


    public boolean isTaskCelloUnlocked() {
        // Per user and defaults to false, while isFilterCelloLocked uses a shared key that
        // defaults to true.
        return getAccessor().getBoolean(AppGlobals.getCurrentUserId() + "task_cello_unlocked", false);
    }

    public void setTaskCelloUnlocked(boolean taskCelloUnlocked) {
        getAccessor().putBoolean(AppGlobals.getCurrentUserId() + "task_cello_unlocked", taskCelloUnlocked);
    }

    public void setOpenAdsConfig(String adsConfig) {
        getAccessor().putString("open_ads_config", adsConfig);
    }

    public String getOpenAdsConfig() {
        return getAccessor().getString("open_ads_config", "");
    }

    public void setSettingActivitiesConfig(String settingActivitiesConfig) {
        getAccessor().putString("setting_activities_config", settingActivitiesConfig);
    }

    public String getSettingActivitiesConfig() {
        return getAccessor().getString("setting_activities_config", "");
    }


    public void setUnloginBrowseEnable(int browseEnable) {
        // Stored as an int, not a boolean; reads as 0 when never set.
        getAccessor().putInt("unlogin_browse_enable", browseEnable);
    }

    public int getUnloginBrowseEnable() {
        return getAccessor().getInt("unlogin_browse_enable", 0);
    }

    public void setUnloginCurrentPlayMusicalId(long currentPlayMusicalId) {
        getAccessor().putLong("unlogin_current_play_musical_id", currentPlayMusicalId);
    }

    public long getUnloginCurrentPlayMusicalId() {
        return getAccessor().getLong("unlogin_current_play_musical_id", 0L);
    }


    public void setUnloginCurrentUserId(long currentUserId) {
        getAccessor().putLong("unlogin_current_user_id", currentUserId);
    }

    public long getUnloginCurrentUserId() {
        return getAccessor().getLong("unlogin_current_user_id", 0L);
    }

    public void setUnloginToMainFromWhere(String toMainFromWhere) {
        getAccessor().putString("unlogin_to_main_from_where", toMainFromWhere);
    }

    public String getUnloginToMainFromWhere() {
        return getAccessor().getString("unlogin_to_main_from_where", "");
    }


    public long getUnloginFeedsSolidLastRefreshTime() {
        // A separate key from FeedsSolidLastRefreshTime; the keys differ only in their prefix, so
        // the two times are tracked independently.
        return getAccessor().getLong("UnLoginFeedsSolidLastRefreshTime", 0);
    }

    public void setUnloginFeedsSolidLastRefreshTime(long TIME) {
        getAccessor().putLong("UnLoginFeedsSolidLastRefreshTime", TIME);
    }

    public void setWeiboAccessToken(String weiboAccessToken) {
        getAccessor().putString("weibo_access_token", weiboAccessToken);
    }

    public String getWeiboAccessToken() {
        return getAccessor().getString("weibo_access_token", "");
    }


    public void setWeiboSocialId(String weiboSocialId) {
        getAccessor().putString("weibo_social_id", weiboSocialId);
    }

    public String getWeiboSocialId() {
        return getAccessor().getString("weibo_social_id", "");
    }


    public boolean isSwipeUpGuideShown() {
        return getAccessor().getBoolean("swipe_up_guide", false);
    }

    public void markSwipeUpGuideShown() {
        // Only ever stores true; no method here sets the flag back to false.
        getAccessor().putBoolean("swipe_up_guide", true);
    }


    /**
     * 最近一次定时网络诊断的时间
     */
    public long getLastPeriodicNetDiagTime() {
        // 0 until a diagnosis time has been stored.
        return getAccessor().getLong("last_periodic_net_diag_time", 0);
    }

    public void setLastPeriodicNetDiagTime(long time) {
        getAccessor().putLong("last_periodic_net_diag_time", time);
    }

    /**
     * 最近一次触发Excellent细分归档网络诊断的时间
     */

    public long getLastExcellentNetDiagTime() {
        return getAccessor().getLong("last_excellent_net_diag_time", 0);
    }

    public void setLastExcellentNetDiagTime(long time) {
        getAccessor().putLong("last_excellent_net_diag_time", time);
    }

    /**
     * 清理db时间
     */
    public void setLastCleanDbTime(long time) {
        getAccessor().putLong("last_clean_db_time", time);
    }

    public long getLastCleanDbTime() {
        return getAccessor().getLong("last_clean_db_time", 0);
    }


}
