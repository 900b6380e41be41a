/*
 * Persists app and user settings in one SharedPreferences file named "mt", through the Accessor of
 * PrefsStore. One shared instance is reached by getInstance. Global settings use fixed keys.
 * Per-user settings prefix the key with the current login user id, so each account keeps its own
 * value in the same file. Every getter supplies a default when the key was never written.
 */
package com.talnenia.musically.common.prefs;

import android.os.Build;

import com.talnenia.musically.common.utils.ContextUtils;

public class AppSettings extends PrefsStore {

    private final static String LANGUAGE_ID = "language_id";
    private final static String NAVIGATION_BAR_EXIST = "navigation_bar_exist";

    private final static String WEBP_ANIMATION_ENABLED = "webp_animation_enabled";
    private final static String SAVE_PRIVATE = "save_private";

    private final static String HOT_FEEDS_ENABLED = "hot_feeds_enabled";


    private final static String SCREEN_W = "screen_w_for_encode";
    private final static String SCREEN_H = "screen_h_for_encode";

    private static final String SENT_LANGUAGE_TO_SERVER = "sent_language_to_server";

    private final static String COUNTRY_CODE = "country_code";

    /**
     * The leading underscore separates this suffix from the user id prefix: id 42 gives the key
     * "42_unread_msg_num".
     */
    private final static String UNREAD_MSG_NUMBER = "_unread_msg_num";

    private final static String REFRESH_GAP_FILTER_CELLO_LOCKED = "filter_cello_locked";

    private final static String DIRECT_CONTACT_REFRESH_TIME = "direct_contact_refresh_time";

    private final static String DIRECT_CONTACT_NEED_REFRESH = "direct_contact_need_refresh";

    private final static String MENTION_USER_REFRESH_TIME = "mention_user_refresh_time";

    private final static String MENTION_USER_NEED_REFRESH = "mention_user_need_refresh";

    private final static String MENTION_DEVICE_PLAYER_TYPE = "mention_device_player_type";

    /**
     * Appended to the user id with no separator: id 42 gives "42mycity_last_refreshed_timestamp".
     */
    private final static String MYCITY_LAST_REFRESH_TIMESTAMP = "mycity_last_refreshed_timestamp";

    private final static String MUTUAL_RELATIONSHIP_LAST_REFRESH_TIMESTAMP = "mutual_relationship_last_refreshed_timestamp";

    private final static String PREVIEW_SHOW_PARTY_POP = "preview_show_party_pop";

    private final static String UNREAD_LIVE_MSG_NUMBER = "_unread_live_msg_num";

    private final static String HEAD_READER_ALL = "head_reader_all";

    private final static String UPLOAD_CONTACTS_COUNT = "upload_contacts_count";

    private final static String NEED_SHOW_DISCOVER_PAGE = "need_show_discover_page";

    private final static String IS_FIRST_LAUNCH = "is_first_launch";

    private final static String USER_SECOND_LAUNCH = "user_second_launch";

    private final static String USER_PROFILE_MESSAGE_TRIGGERED = "user_profile_message_triggered";

    private final static String LAST_TIME_RESET_PASSWORD = "last_time_reset_password";

    private final static String CDN_SPEED_TYPE = "cdn_speed_type";

    private final static String SAVE_DISCOVER_NAVIGATE = "discover_navigate";

    private final static String SONG_CHART_COVER = "song_chart_cover";

    private final static String SONG_CHART_HAS_GLOBAL = "song_chart_has_global";

    private final static String SONG_CHART_HAS_LOCAL = "song_chart_has_local";

    private final static String SONG_CHART_LOCAL_NAME = "song_chart_local_name";

    private final static String SONG_CHART_UPDATED_TIMESTAMP = "song_chart_updated_timestamp";

    private final static String USER_BIRTHDAY = "user_birthday";


    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call.
     */
    static class InstanceHolder
    {
        static AppSettings INSTANCE = new AppSettings("mt");
    }

    public static AppSettings getInstance()
    {

        return InstanceHolder.INSTANCE;
    }


    /**
     * Private, so getInstance is the only way to obtain the store.
     */
    private AppSettings(String name) {
       super(name);
    }

    public void setLanguageId(int languageId) {
        getAccessor().putInt(LANGUAGE_ID, languageId);
    }

    public int getLanguageId() {
        // Returns 0 if no language was ever stored.
        return getAccessor().getInt(LANGUAGE_ID, 0);
    }



    /**
     * No getter for this flag exists in this class.
     */
    public void setNavigationBarExist(boolean exist) {
        getAccessor().putBoolean(NAVIGATION_BAR_EXIST, exist);
    }

    public void setWebpAnimationEnabled(boolean animationEnabled) {
        getAccessor().putBoolean(WEBP_ANIMATION_ENABLED, animationEnabled);
    }

    public boolean isWebpAnimationEnabled() {
        // If the flag was never stored, it defaults to true on API 18 (JELLY_BEAN_MR2) and later,
        // and false on older devices.
        return getAccessor().getBoolean(WEBP_ANIMATION_ENABLED, isJellyBeanMr2OrLater());
    }

    private static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void setSavePrivate(boolean savePrivate)
    {
        getAccessor().putBoolean(SAVE_PRIVATE, savePrivate);
    }

    public boolean isSavePrivate()
    {
        // Defaults to true.
        return getAccessor().getBoolean(SAVE_PRIVATE, true);
    }

    public void setFilterCelloLocked(Boolean filterCelloLocked)
    {
        // The Boolean argument is unboxed, so passing null throws NullPointerException.
        getAccessor().putBoolean(REFRESH_GAP_FILTER_CELLO_LOCKED, filterCelloLocked);
    }

    public boolean isFilterCelloLocked()
    {
        return getAccessor().getBoolean(REFRESH_GAP_FILTER_CELLO_LOCKED, true);
    }

    public boolean isHotFeedsEnabled()
    {
        // Defaults to true until disableHotFeeds stores false.
        return getAccessor().getBoolean(HOT_FEEDS_ENABLED, true);
    }

    /**
     *  disable hot feeds; nothing here enables them again
     */
    public void disableHotFeeds()
    {
        getAccessor().putBoolean(HOT_FEEDS_ENABLED, false);
    }

    public void setScreenWForEncode(int screenW)
    {
        // A zero width is ignored, so an earlier nonzero value is never replaced by 0.
        if (screenW != 0)
        {
            getAccessor().putInt(SCREEN_W, screenW);
        }
    }

    public int getScreenWForEncode()
    {
        // Returns 0 when no nonzero width was ever stored; callers can treat 0 as unknown.
        return getAccessor().getInt(SCREEN_W, 0);
    }

    public void setScreenHForEncode(int screenH)
    {
        // Like the width setter, a zero height is ignored.
        if (screenH != 0)
        {
            getAccessor().putInt(SCREEN_H, screenH);
        }
    }

    public int getScreenHForEncode()
    {
        return getAccessor().getInt(SCREEN_H, 0);
    }

    public void setCountryCode(String countryCode)
    {
        getAccessor().putString(COUNTRY_CODE, countryCode);
    }

    public String getCountryCode()
    {
        // Returns an empty string, not null, when no country was stored.
        return getAccessor().getString(COUNTRY_CODE, "");
    }

    public boolean isSentLanguageToServer()
    {
        // Defaults to false, so a fresh install reads as not yet sent.
        return getAccessor().getBoolean(SENT_LANGUAGE_TO_SERVER, false);
    }

    public void setSentLanguageToServer(boolean isSent)
    {
        getAccessor().putBoolean(SENT_LANGUAGE_TO_SERVER, isSent);
    }

    public void setUnreadMsgNum(int unreadMsgNum) {
        // Both null and -1 count as no logged-in user, and then nothing is written. Otherwise the
        // count goes under the id-prefixed key.
        if (ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId() != -1) {
            getAccessor().putInt(ContextUtils.getLoginUserId() + UNREAD_MSG_NUMBER, unreadMsgNum);
        }
    }
    public int getUnreadMsgNum() {
        // Applies the same login test as the setter and returns 0 when logged out, so no count is
        // read without an account.
        return (ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId() != -1) ? getAccessor().getInt(ContextUtils.getLoginUserId() + UNREAD_MSG_NUMBER, 0) : 0;
    }


    public void setDirectContactRefreshTime(long lastRefreshTime)
    {
        getAccessor().putLong(DIRECT_CONTACT_REFRESH_TIME, lastRefreshTime);
    }

    public long getDirectContactRefreshTime()
    {
        return getAccessor().getLong(DIRECT_CONTACT_REFRESH_TIME, 0);
    }


    public void setDirectContactNeedRefresh(boolean needRefresh)
    {
        getAccessor().putBoolean(DIRECT_CONTACT_NEED_REFRESH, needRefresh);
    }

    public boolean isDirectContactNeedRefresh()
    {
        // Defaults to true, so the first check on a fresh install asks for a refresh.
        return getAccessor().getBoolean(DIRECT_CONTACT_NEED_REFRESH, true);
    }
    public void setMentionUserRefreshTime(long lastRefreshTime)
    {
        // No matching getter for this timestamp exists in this class.
        getAccessor().putLong(MENTION_USER_REFRESH_TIME, lastRefreshTime);
    }
    public void setMentionUserNeedRefresh(boolean needRefresh)
    {
        getAccessor().putBoolean(MENTION_USER_NEED_REFRESH, needRefresh);
    }
    public boolean isMentionUserNeedRefresh()
    {
        // Defaults to true, as the direct-contact flag does.
        return getAccessor().getBoolean(MENTION_USER_NEED_REFRESH, true);
    }

    public void setMentionDevicePlayerType(int deviceType) {
        getAccessor().putInt(MENTION_DEVICE_PLAYER_TYPE, deviceType);
    }

    public int getMentionDevicePlayerType() {
        return getAccessor().getInt(MENTION_DEVICE_PLAYER_TYPE, 0);
    }

    public void setMycityLastRefreshedTimestamp(long lastRefreshedTimestamp){
        // Here only null counts as logged out; unlike the unread counters, an id of -1 still gets
        // its own key.
        if(ContextUtils.getLoginUserId() != null){
            getAccessor().putLong(ContextUtils.getLoginUserId() + MYCITY_LAST_REFRESH_TIMESTAMP, lastRefreshedTimestamp);
        }
    }

    public long getMycityLastRefreshedTimestamp(){
        // Returns 0 when logged out or when never stored.
        return (ContextUtils.getLoginUserId() != null) ? getAccessor().getLong(ContextUtils.getLoginUserId() + MYCITY_LAST_REFRESH_TIMESTAMP, 0) : 0;
    }

    public void setMutualRelationshipLastRefreshedTimestamp(long lastRefreshedTimestamp){
        if(ContextUtils.getLoginUserId() != null) {
            getAccessor().putLong(ContextUtils.getLoginUserId() + MUTUAL_RELATIONSHIP_LAST_REFRESH_TIMESTAMP, lastRefreshedTimestamp);
        }
    }

    public long getMutualRelationshipLastRefreshedTimestamp(){
        // Same per-user rule as the my-city timestamp: null id gives 0.
        return (ContextUtils.getLoginUserId() != null) ? getAccessor().getLong(ContextUtils.getLoginUserId() + MUTUAL_RELATIONSHIP_LAST_REFRESH_TIMESTAMP, 0) : 0;
    }

    public void setPreviewShowPartyPop(boolean preview) {
        getAccessor().putBoolean(PREVIEW_SHOW_PARTY_POP, preview);
    }

    public boolean isPreviewShowPartyPop() {
        return getAccessor().getBoolean(PREVIEW_SHOW_PARTY_POP, true);
    }

    public int getUnreadLiveMsgNum() {
        // Uses the same null and -1 login test as getUnreadMsgNum, returning 0 when logged out.
        return (ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId() != -1) ? getAccessor().getInt(ContextUtils.getLoginUserId() + UNREAD_LIVE_MSG_NUMBER, 0) : 0;
    }

    public void setUnreadLiveMsgNum(int unreadLiveMsgNum) {
        if(ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId() != -1) {
            getAccessor().putInt(ContextUtils.getLoginUserId() + UNREAD_LIVE_MSG_NUMBER, unreadLiveMsgNum);
        }
    }

    public void setHeadReaderAll(long readAll) {
        // Stored per user; only a null id skips the write.
        if(ContextUtils.getLoginUserId() != null){
            getAccessor().putLong(ContextUtils.getLoginUserId() + HEAD_READER_ALL, readAll);
        }
    }

    public long getHeadReaderAll() {
        // Returns 0 when the id is null or nothing was stored.
        return (ContextUtils.getLoginUserId() != null) ? getAccessor().getLong(ContextUtils.getLoginUserId() + HEAD_READER_ALL, 0) : 0;
    }

    public int getUploadContactsCount(){
        // A global value shared by all accounts, defaulting to 0.
        return getAccessor().getInt(UPLOAD_CONTACTS_COUNT, 0);
    }

    public void setUploadContactsCount(int count){
        getAccessor().putInt(UPLOAD_CONTACTS_COUNT, count);
    }

    public void setNeedShowDiscoverPage(boolean needShow) {
        getAccessor().putBoolean(NEED_SHOW_DISCOVER_PAGE, needShow);
    }

    public boolean isNeedShowDiscoverPage() {
        return getAccessor().getBoolean(NEED_SHOW_DISCOVER_PAGE, true);
    }

    public void setFirstLaunch(boolean isFirst) {
        getAccessor().putBoolean(IS_FIRST_LAUNCH, isFirst);
    }

    public boolean isFirstLaunch() {
        // Defaults to true until something stores false.
        return getAccessor().getBoolean(IS_FIRST_LAUNCH, true);
    }

    public void setUserSecondLaunch(long time) {
        if(ContextUtils.getLoginUserId() != null){
            // Per-user value under the id prefix; a null id skips the write.
            getAccessor().putLong(ContextUtils.getLoginUserId() + USER_SECOND_LAUNCH, time);
        }
    }

    public long getUserSecondLaunch() {
        return (ContextUtils.getLoginUserId() != null) ? getAccessor().getLong(ContextUtils.getLoginUserId() + USER_SECOND_LAUNCH, 0) : 0;
    }

    public boolean isUserProfileMessageTriggered() {
        // This key is built from the current id without a login check, and it defaults to false.
        return getAccessor().getBoolean(ContextUtils.getLoginUserId() + USER_PROFILE_MESSAGE_TRIGGERED, false);
    }

    public void setUserProfileMessageTriggered(boolean isTriggered) {
        getAccessor().putBoolean(ContextUtils.getLoginUserId() + USER_PROFILE_MESSAGE_TRIGGERED, isTriggered);
    }

    public boolean isThirdLaunch() {
        // True only when the stored per-user value is exactly 3; a missing value (0) gives false.
        return getUserSecondLaunch() == 3;
    }

    public long getLastTimeResetPassword()
    {
        // A global value, defaulting to 0.
        return getAccessor().getLong(LAST_TIME_RESET_PASSWORD, 0);
    }

    public void setLastTimeResetPassword(long seconds)
    {
        getAccessor().putLong(LAST_TIME_RESET_PASSWORD, seconds);
    }

    public void setCdnSpeedType(int speedType)
    {
        getAccessor().putInt(CDN_SPEED_TYPE, speedType);
    }

    public int getCdnSpeedType()
    {
        // Defaults to 0 when no speed type was stored.
        return getAccessor().getInt(CDN_SPEED_TYPE, 0);
    }

    public void setDiscoverNavigate(String json)
    {
        // Stored as a raw string; nothing here parses or validates the JSON.
        getAccessor().putString(SAVE_DISCOVER_NAVIGATE, json);
    }

    public String getDiscoverNavigate()
    {
        return getAccessor().getString(SAVE_DISCOVER_NAVIGATE, "");
    }

    public void setSongChartCover(String songChartCover) {
        getAccessor().putString(ContextUtils.getLoginUserId() + SONG_CHART_COVER, songChartCover);
    }

    public String getSongChartCover() {
        // Defaults to null rather than an empty string, so callers can tell "never set" apart from
        // an empty cover.
        return getAccessor().getString(ContextUtils.getLoginUserId() + SONG_CHART_COVER, null);
    }

    public void setSongChartHasGlobal(boolean isGlobal) {
        getAccessor().putBoolean(ContextUtils.getLoginUserId() + SONG_CHART_HAS_GLOBAL, isGlobal);
    }

    public boolean isSongChartHasGlobal() {
        // Both song-chart flags default to true for a user who has no stored value.
        return getAccessor().getBoolean(ContextUtils.getLoginUserId() + SONG_CHART_HAS_GLOBAL, true);
    }

    public void setSongChartHasLocal(boolean isLocal) {
        getAccessor().putBoolean(ContextUtils.getLoginUserId() + SONG_CHART_HAS_LOCAL, isLocal);
    }

    public boolean isSongChartHasLocal() {
        return getAccessor().getBoolean(ContextUtils.getLoginUserId() + SONG_CHART_HAS_LOCAL, true);
    }

    public void setSongChartLocalName(String localName) {
        getAccessor().putString(ContextUtils.getLoginUserId() + SONG_CHART_LOCAL_NAME, localName);
    }

    public String getSongChartLocalName() {
        // Defaults to an empty string.
        return getAccessor().getString(ContextUtils.getLoginUserId() + SONG_CHART_LOCAL_NAME, "");
    }

    public void updateSongChartTimestamp() {
        // Stamps the current wall-clock time in milliseconds under the user's key; callers supply
        // no value.
        getAccessor().putLong(ContextUtils.getLoginUserId() + SONG_CHART_UPDATED_TIMESTAMP, System.currentTimeMillis());
    }

    public long getSongChartUpdatedTimestamp() {
        // Returns 0 when this user's chart was never updated.
        return getAccessor().getLong(ContextUtils.getLoginUserId() + SONG_CHART_UPDATED_TIMESTAMP, 0);
    }

    public String getUserBirthday() {
        // A global key, not prefixed by user id, and it defaults to an empty string.
        return getAccessor().getString(USER_BIRTHDAY, "");
    }

    public void setUserBirthday(String birthDay) {
        getAccessor().putString(USER_BIRTHDAY, birthDay);
    }

}
