package com.talnenia.musically.common.preference;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.lively.common.preference.PreferenceName;

/**
 * Process-wide singleton over the file named by PreferenceName.MUS. Some keys are global. Others
 * are prefixed with the login user id, so each account keeps its own value in the same file.
 */
public class UserPreferences extends PreferenceStore {
    /**
     * These strings are the keys stored on disk. Editing one makes values already saved under the
     * old string unreadable, and the getter falls back to its default.
     */
    private interface KEY {
        String FILTER_CELLO_LOCKED = "filter_cello_locked";
        String DIRECT_CONTACT_NEED_REFRESH = "direct_contact_need_refresh";
        String MENTION_USER_NEED_REFRESH = "mention_user_need_refresh";
        String DIRECT_CONTACT_REFRESH_TIME = "direct_contact_refresh_time";
        String MENTION_USER_REFRESH_TIME = "mention_user_refresh_time";

        String MENTION_DEVICE_PLAYER_TYPE = "mention_device_player_type";
        String COUNTRY_CODE = "country_code";
        String LANGUAGE_ID = "language_id";
        String SENT_LANGUAGE_TO_SERVER = "sent_language_to_server";

        String MYCITY_LAST_REFRESHED_TIMESTAMP = "mycity_last_refreshed_timestamp";
        String MUTUAL_RELATIONSHIP_LAST_REFRESHED_TIMESTAMP = "mutual_relationship_last_refreshed_timestamp";

        String HOT_FEEDS_ENABLED = "hot_feeds_enabled";
        String SCREEN_W_FOR_ENCODE = "screen_w_for_encode";
        String SCREEN_H_FOR_ENCODE = "screen_h_for_encode";

        String WEBP_ANIMATION_ENABLED = "webp_animation_enabled";
        String CDN_SPEED_TYPE = "cdn_speed_type";
        String LAST_TIME_RESET_PASSWORD = "last_time_reset_password";

        String IS_FIRST_LAUNCH = "is_first_launch";
        String SAVE_PRIVATE = "save_private";

        String USER_SECOND_LAUNCH = "user_second_launch";

        String USER_PROFILE_MESSAGE_TRIGGERED = "user_profile_message_triggered";

        String NAVIGATION_BAR_EXIST = "navigation_bar_exist";
        String UPLOAD_CONTACTS_COUNT = "upload_contacts_count";

        String NEED_SHOW_DISCOVER_PAGE = "need_show_discover_page";
        String PREVIEW_SHOW_PARTY_POP = "preview_show_party_pop";
        /**
         * These two keys start with an underscore, so user 42 reads "42_unread_msg_num". The other
         * per-user keys have no separator, for example "42user_second_launch".
         */
        String UNREAD_MSG_NUM = "_unread_msg_num";
        String UNREAD_LIVE_MSG_NUM = "_unread_live_msg_num";
        String HEAD_READER_ALL = "head_reader_all";
        String TOP_SONG_LAST_REFRESH_TIMESTAMP = "top_song_last_refresh_timpstamp";
    }

    private UserPreferences(String prefName) {
        super(prefName);
    }

    public static UserPreferences getInstance() {
        // InstanceHolder is initialised only on the first call. The file is therefore opened
        // lazily, and JVM class initialisation creates exactly one instance even under concurrent
        // first calls.
        return InstanceHolder.instance;
    }

    public void setPreviewShowPartyPop(boolean previewShowParty){
        getValueAccessor().putBoolean(KEY.PREVIEW_SHOW_PARTY_POP, previewShowParty);
    }

    public boolean isPreviewShowPartyPop(){
        return getValueAccessor().getBoolean(KEY.PREVIEW_SHOW_PARTY_POP, true);
    }

    public void setNeedShowDiscoverPage(boolean needShowDiscoverPage) {
        getValueAccessor().putBoolean(KEY.NEED_SHOW_DISCOVER_PAGE, needShowDiscoverPage);
    }

    public boolean isNeedShowDiscoverPage() {
        return getValueAccessor().getBoolean(KEY.NEED_SHOW_DISCOVER_PAGE,true);
    }

    public void setWebpAnimationEnabled(boolean webpAnimationEnabled) {
        getValueAccessor().putBoolean(KEY.WEBP_ANIMATION_ENABLED, webpAnimationEnabled);
    }

    public boolean isWebpAnimationEnabled() {
        // Until something is stored, the default comes from ContextUtils.isHigherVersion(), so it
        // can differ between devices.
        return getValueAccessor().getBoolean(KEY.WEBP_ANIMATION_ENABLED, ContextUtils.isHigherVersion());
    }

    public void setCdnSpeedType(int cdnSpeedType) {
        getValueAccessor().putInt(KEY.CDN_SPEED_TYPE, cdnSpeedType);
    }

    public int getCdnSpeedType() {
        return getValueAccessor().getInt(KEY.CDN_SPEED_TYPE, 0);
    }

    public void setLastResetPasswordTime(long time) {
        getValueAccessor().putLong(KEY.LAST_TIME_RESET_PASSWORD, time);
    }

    public long getLastResetPasswordTime() {
        return getValueAccessor().getLong(KEY.LAST_TIME_RESET_PASSWORD, 0);
    }

    static class InstanceHolder {
        static UserPreferences instance = new UserPreferences(PreferenceName.MUS.getName());
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        getValueAccessor().putBoolean(KEY.IS_FIRST_LAUNCH, isFirstLaunch);
    }

    public boolean isFirstLaunch() {
        // Reads true until setFirstLaunch(false) has been stored.
        return getValueAccessor().getBoolean(KEY.IS_FIRST_LAUNCH, true);
    }

    public void setSavePrivate(boolean isPrivate) {
        getValueAccessor().putBoolean(KEY.SAVE_PRIVATE, isPrivate);
    }

    public boolean isSavePrivate() {
        return getValueAccessor().getBoolean(KEY.SAVE_PRIVATE, true);
    }

    public void setUserSecondLaunch(long time) {
        // Nothing is written while no user is logged in. The matching getter returns 0 in that
        // state.
        if (ContextUtils.getLoginUserId() != null) {
            getValueAccessor().putLong(ContextUtils.getLoginUserId() + KEY.USER_SECOND_LAUNCH, time);
        }
    }

    public long getUserSecondLaunch() {
        return ContextUtils.getLoginUserId() != null ? getValueAccessor().getLong(ContextUtils.getLoginUserId() + KEY.USER_SECOND_LAUNCH, 0) : 0;
    }

    public void setUserProfileMessageTriggered(boolean triggered) {
        getValueAccessor().putBoolean(ContextUtils.getLoginUserId() + KEY.USER_PROFILE_MESSAGE_TRIGGERED, triggered);
    }

    public boolean isUserProfileMessageTriggered() {
        return getValueAccessor().getBoolean(ContextUtils.getLoginUserId() + KEY.USER_PROFILE_MESSAGE_TRIGGERED, false);
    }

    public boolean isThirdLaunch() {
        // True only when the per-user value stored by setUserSecondLaunch is exactly 3. With no
        // login user that value reads as 0, so this is false.
        return getUserSecondLaunch() == 3;
    }

    public void setNavigationBarExist(boolean exist){
        getValueAccessor().putBoolean(KEY.NAVIGATION_BAR_EXIST, exist);
    }

    public void setUploadContactsCount(int count) {
        getValueAccessor().putInt(KEY.UPLOAD_CONTACTS_COUNT, count);
    }

    public int getUploadContactsCount() {
        return getValueAccessor().getInt(KEY.UPLOAD_CONTACTS_COUNT, 0);
    }

    public void setTopSongLastRefreshTimestamp(long lastRefreshedTimestamp){
        getValueAccessor().putLong(KEY.TOP_SONG_LAST_REFRESH_TIMESTAMP,lastRefreshedTimestamp);
    }

    public void setMycityLastRefreshedTimestamp(long lastRefreshedTimestamp){
        if (ContextUtils.getLoginUserId() != null) {
            getValueAccessor().putLong(ContextUtils.getLoginUserId() + KEY.MYCITY_LAST_REFRESHED_TIMESTAMP, lastRefreshedTimestamp);
        }
    }

    public void setMutualRelationshipLastRefreshedTimestamp(long lastRefreshedTimestamp){
        if (ContextUtils.getLoginUserId() != null) {
            getValueAccessor().putLong(ContextUtils.getLoginUserId() + KEY.MUTUAL_RELATIONSHIP_LAST_REFRESHED_TIMESTAMP, lastRefreshedTimestamp);
        }
    }

    public void setUnreadMsgNum(int unreadMsgNum){
        // An id of -1 counts as no user here, as does null. In that state nothing is written, and
        // the getters below return 0.
        if (ContextUtils.getLoginUserId() != null&&ContextUtils.getLoginUserId()!=-1) {
            getValueAccessor().putInt(ContextUtils.getLoginUserId() + KEY.UNREAD_MSG_NUM, unreadMsgNum);
        }
    }
    public void setUnreadLiveMsgNum(int unreadMsgNum){
        if (ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId()!=-1) {
            getValueAccessor().putInt(ContextUtils.getLoginUserId() + KEY.UNREAD_LIVE_MSG_NUM, unreadMsgNum);
        }
    }



    public int getUnreadMsgNum(){
        return ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId()!=-1 ? getValueAccessor().getInt(ContextUtils.getLoginUserId() + KEY.UNREAD_MSG_NUM, 0) : 0;
    }

    public int getUnreadLiveMsgNum(){
        return ContextUtils.getLoginUserId() != null && ContextUtils.getLoginUserId()!=-1 ? getValueAccessor().getInt(ContextUtils.getLoginUserId() + KEY.UNREAD_LIVE_MSG_NUM, 0) : 0;
    }
    public void setHeadReaderAll(long headReaderAll){
        if (ContextUtils.getLoginUserId() != null) {
            getValueAccessor().putLong(ContextUtils.getLoginUserId() + KEY.HEAD_READER_ALL, headReaderAll);
        }
    }

    public long getHeadReaderAll(){
        return ContextUtils.getLoginUserId() != null ? getValueAccessor().getLong(ContextUtils.getLoginUserId() + KEY.HEAD_READER_ALL, 0) : 0;
    }

    public long getTopSongLastRefreshTimestamp(){
        return getValueAccessor().getLong(KEY.TOP_SONG_LAST_REFRESH_TIMESTAMP, 0);
    }

    public long getMycityLastRefreshedTimestamp(){
        return ContextUtils.getLoginUserId() != null ? getValueAccessor().getLong(ContextUtils.getLoginUserId() + KEY.MYCITY_LAST_REFRESHED_TIMESTAMP, 0) : 0;
    }

    public long getMutualRelationshipLastRefreshedTimestamp(){
        return ContextUtils.getLoginUserId() != null ? getValueAccessor().getLong(ContextUtils.getLoginUserId() + KEY.MUTUAL_RELATIONSHIP_LAST_REFRESHED_TIMESTAMP, 0) : 0;
    }

    public void setFilterCelloLocked(Boolean filterCelloLocked) {
        // Must not be null. The Boolean is unboxed to boolean, and a null throws
        // NullPointerException.
        getValueAccessor().putBoolean(KEY.FILTER_CELLO_LOCKED, filterCelloLocked);
    }

    public boolean isFilterCelloLocked() {
        return getValueAccessor().getBoolean(KEY.FILTER_CELLO_LOCKED, true);
    }

    public void setDirectContactNeedRefresh(boolean directContactNeedRefresh) {
        getValueAccessor().putBoolean(KEY.DIRECT_CONTACT_NEED_REFRESH, directContactNeedRefresh);
    }

    public boolean isDirectContactNeedRefresh() {
        return getValueAccessor().getBoolean(KEY.DIRECT_CONTACT_NEED_REFRESH, true);
    }

    public void setDirectContactRefreshTime(long time) {
        getValueAccessor().putLong(KEY.DIRECT_CONTACT_REFRESH_TIME, time);
    }

    public long getDirectContactRefreshTime() {
        return getValueAccessor().getLong(KEY.DIRECT_CONTACT_REFRESH_TIME, 0);
    }

    public void setMentionUserNeedRefresh(boolean mentionUserNeedRefresh) {
        getValueAccessor().putBoolean(KEY.MENTION_USER_NEED_REFRESH, mentionUserNeedRefresh);
    }

    public boolean isMentionUserNeedRefresh() {
        return getValueAccessor().getBoolean(KEY.MENTION_USER_NEED_REFRESH, true);
    }

    public void setMentionUserRefreshTime(long time) {
        getValueAccessor().putLong(KEY.MENTION_USER_REFRESH_TIME, time);
    }

    public void setMentionDevicePlayerType(int mentionDevicePlayerType) {
        getValueAccessor().putInt(KEY.MENTION_DEVICE_PLAYER_TYPE, mentionDevicePlayerType);
    }

    public int getMentionDevicePlayerType() {
        return getValueAccessor().getInt(KEY.MENTION_DEVICE_PLAYER_TYPE, 0);
    }


    public void setLanguageId(int languageId) {
        getValueAccessor().putInt(KEY.LANGUAGE_ID, languageId);
    }

    public int getLanguageId() {
        return getValueAccessor().getInt(KEY.LANGUAGE_ID, 0);
    }


    public void setCountryCode(String countryCode) {
        // With the standard SharedPreferences editor, a null value removes the key, so
        // getCountryCode() then returns "".
        getValueAccessor().putString(KEY.COUNTRY_CODE, countryCode);
    }

    public String getCountryCode() {
        return getValueAccessor().getString(KEY.COUNTRY_CODE, "");
    }

    public void setSentLanguageToServer(boolean needSent) {
        getValueAccessor().putBoolean(KEY.SENT_LANGUAGE_TO_SERVER, needSent);
    }

    /**
     * Stays false until true is stored explicitly.
     */
    public boolean isSentLanguageToServer() {
        return getValueAccessor().getBoolean(KEY.SENT_LANGUAGE_TO_SERVER, false);
    }

    /**
     * The only write to this key in this class is false. Once disabled, hot feeds stay off until
     * the file is cleared.
     */
    public void disableHotFeeds() {
        getValueAccessor().putBoolean(KEY.HOT_FEEDS_ENABLED, false);
    }

    public boolean isHotFeedsEnabled() {
        return getValueAccessor().getBoolean(KEY.HOT_FEEDS_ENABLED, true);
    }

    public void setScreenWForEncode(int screenW) {
        // A width of 0 is never stored, so a later 0 cannot overwrite a saved width. A getter
        // result of 0 therefore means nothing was stored. Negative values are still stored.
        if (screenW != 0) {
            getValueAccessor().putInt(KEY.SCREEN_W_FOR_ENCODE, screenW);
        }
    }

    public int getScreenWForEncode() {
        return getValueAccessor().getInt(KEY.SCREEN_W_FOR_ENCODE, 0);
    }

    public void setScreenHForEncode(int screenH) {
        // Same rule as the width: 0 is ignored, so a stored height survives later 0 calls.
        if (screenH != 0) {
            getValueAccessor().putInt(KEY.SCREEN_H_FOR_ENCODE, screenH);

        }
    }

    public int getScreenHForEncode() {
        return getValueAccessor().getInt(KEY.SCREEN_H_FOR_ENCODE, 0);
    }
}
