/*
 * Holds a configuration object read from a server response. Every field is a String bound by
 * Gson's @SerializedName to one JSON key, and the class only stores and returns those values.
 * Flags, sizes, times and ids therefore arrive unparsed. A reader that needs a boolean or a number
 * must convert the text itself and must handle null, which is what a key missing from the JSON
 * leaves behind. The JSON key, not the Java field name, decides the mapping: renaming a field
 * leaves parsing intact, while editing an annotation string breaks it. toString gives a one-line
 * text dump of most of the values.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Implements Serializable, so an instance can also pass through Java object serialization. That
 * form is keyed by the Java field names, so renaming a field does affect it even though JSON
 * parsing is unaffected.
 */
public class ServerConfigBean implements Serializable {
    /**
     * The annotation string must match the server's key character for character. Gson compares
     * keys exactly and skips unknown ones, so a changed letter leaves this field null without any
     * error.
     */
    @SerializedName("leaderboard_lively_defualt_show")
    private String defaultShow;
    @SerializedName("ui_show_email_register_username")
    private String showEmailUserName;
    @SerializedName("af_event_like")
    private String afEventLike;
    /**
     * A hyphenated key like this cannot be a Java identifier, so the annotation is the only way
     * Gson can bind it to a field.
     */
    @SerializedName("ui-party-enabled")
    private String uiPartyEnabled;
    /**
     * Keeps whatever the server sends as text. If the JSON value is a boolean or a number rather
     * than a string, Gson's string adapter still stores it as text, so true arrives as "true" and
     * a check against "1" would not match.
     */
    @SerializedName("skip-login")
    private String skipLogin;
    @SerializedName("video-need-crop")
    private String videoNeedCrop;
    @SerializedName("af_event_follow")
    private String afEventFollow;
    /**
     * A numeric-looking value held as text. Integer.parseInt throws NumberFormatException for null
     * or for text such as "1.5", so a caller that parses it needs a fallback.
     */
    @SerializedName("video-bit-rate")
    private String videoBitRate;
    @SerializedName("show_first_login_follow_contact_users")
    private String showFirstLoginContactUsers;
    @SerializedName("bangbang")
    private String bangbang;
    @SerializedName("first-land")
    private String firstLand;
    @SerializedName("show_first_login_follow_feature_users")
    private String showFirstLoginFeatureUsers;
    @SerializedName("split_feeds_tab_enabled")
    private String splitFeedsTabEnabled;
    @SerializedName("ui-show-search")
    private String uiShowSearch;
    /**
     * A time value kept as a string. This class records no unit for it and applies no conversion
     * when it is read.
     */
    @SerializedName("ui_impression_view_time")
    private String uiImpressionViewTime;
    /**
     * A limit held as a String. Comparing it as text gives the wrong order, for example "100"
     * sorts before "20", so it has to be parsed before any comparison.
     */
    @SerializedName("show_followtab_following_limit")
    private String showFollowtabFollowingLimit;
    @SerializedName("show_discover_people_4_old_user")
    private String showDiscoverPeople4oldUser;
    @SerializedName("mashup_show_enabled")
    private String mashupShowEnabled;
    /**
     * A rate held as text. If the server sends a fraction such as "0.5", it needs
     * Double.parseDouble or Float.parseFloat, because Integer.parseInt would throw.
     */
    @SerializedName("video-audio-mix-rate")
    private String videoAudioMixRate;
    /**
     * An id kept as a String, so no digits are lost however long it is. Long.parseLong throws
     * NumberFormatException once the value passes 9223372036854775807.
     */
    @SerializedName("follow_default_musical_id")
    private String followDefaultMusicalId;
    @SerializedName("show_discover_people_4_new_user")
    private String showDiscoverPeople4NewUser;
    /**
     * A flag held as text. Boolean.parseBoolean returns true only for "true" in any letter case,
     * so "1", "yes" and null all read as false.
     */
    @SerializedName("android_new_record_enabled")
    private String androidNewRecordEnabled;
    @SerializedName("af_event_impression")
    private String afEventImpression;
    @SerializedName("ui-show-photo-story")
    private String uiShowPhotoStory;
    /**
     * This key's suffix is carried over into the field name. The paired field with the other
     * suffix, further down, is set independently, so one can be present while the other is null.
     */
    @SerializedName("video-width-i4")
    private String videoWidthI4;
    @SerializedName("show_first_login_flow")
    private String showFirstLoginFlow;
    @SerializedName("video-width-i5")
    private String videoWidthI5;
    @SerializedName("ui-party-create-enabled")
    private String uiPartyCreateEnabled;
    @SerializedName("ui-chat-show")
    private String uiChatShow;
    @SerializedName("ui_show_onboarding_birthyear")
    private String uiShowOnboardingBirthyear;
    @SerializedName("video-length")
    private String videoLength;
    @SerializedName("musical_loop")
    private String musicalLoop;
    @SerializedName("af_event_enable")
    private String afEventEnable;
    /**
     * Another time value as text. Integer.parseInt(" 30") throws because of the leading space, so
     * padded values need trimming before parsing.
     */
    @SerializedName("follow_background_refresh_time")
    private String followBackgroundRefreshTime;
    @SerializedName("ui-show-general-search")
    private String uiShowGeneralSearch;
    @SerializedName("dis-snap")
    private String disSnap;
    /**
     * A separate key from ui-party-create-enabled above. The two are filled independently, and
     * this class neither combines them nor prefers one over the other.
     */
    @SerializedName("ui-party-create-enabled-new")
    private String uiPartyCreateEnabledNew;
    @SerializedName("skip-fb-login")
    private String skipFbLogin;
    @SerializedName("show_first_login_fb_friends")
    private String showFirstLoginFbFriends;
    @SerializedName("ui_import_long_video_enabled")
    private String uiImportLongVideoEnabled;
    @SerializedName("ins-need-copy-to-pasteboard")
    private String insNeedCopyToPasteboard;
    /**
     * The field name differs from the key text, so searching for the key will not find the
     * accessors; the annotation is the only link between them.
     */
    @SerializedName("search-comments-from-cloud")
    private String searchCommentsFromClound;
    @SerializedName("show_category_trending")
    private String showCategoryTrending;
    @SerializedName("highQuaMusDownloadSpeed")
    private String highQuaMusDownloadSpeed;
    @SerializedName("lowQuaMusDownloadSpeed")
    private String lowQuaMusDownloadSpeed;
    /**
     * A selector held as text. A switch on a null String throws NullPointerException, so a caller
     * must check for null and also keep a default branch for values it does not know.
     */
    @SerializedName("android_player_type")
    private String androidPlayerType;
    @SerializedName("nearby_default_musical_id")
    private String nearbyDefaultMusicalId;
    @SerializedName("enable_own_chat_service")
    private String enableOwnChatService;
    @SerializedName("aws-tracking-id")
    private String awsTrackingId;
    @SerializedName("popular_display_enabled")
    private String popularDisplayEnabled;
    /**
     * The key (enable_group_chat_service) and the field name differ here. The accessors follow the
     * field name, so code that starts from the key has to go through this annotation to find them.
     */
    @SerializedName("enable_group_chat_service")
    private String groupChatEnabled;
    /**
     * Last mapped key. Gson writes fields directly by reflection, so the order of fields and of
     * accessors plays no part in parsing.
     */
    @SerializedName("age-verification-during-register")
    private String ageVerificationDuringRegister;

    /**
     * Getters return the stored reference unchanged, with no trimming, parsing or default, so a
     * key missing from the JSON reaches the caller as null.
     */
    public String getDefaultShow() {
        return defaultShow;
    }

    /**
     * Setters only assign. Gson fills the fields without calling setters, so a check added to a
     * setter would run only for values set in code, never for parsed data.
     */
    public void setDefaultShow(String defaultShow) {
        this.defaultShow = defaultShow;
    }

    public String getShowEmailUserName() {
        return showEmailUserName;
    }

    public void setShowEmailUserName(String showEmailUserName) {
        this.showEmailUserName = showEmailUserName;
    }

    public String getAfEventLike() {
        return afEventLike;
    }

    public void setAfEventLike(String afEventLike) {
        this.afEventLike = afEventLike;
    }

    public String getUiPartyEnabled() {
        return uiPartyEnabled;
    }

    public void setUiPartyEnabled(String uiPartyEnabled) {
        this.uiPartyEnabled = uiPartyEnabled;
    }

    public String getSkipLogin() {
        return skipLogin;
    }

    public void setSkipLogin(String skipLogin) {
        this.skipLogin = skipLogin;
    }

    public String getVideoNeedCrop() {
        return videoNeedCrop;
    }

    public void setVideoNeedCrop(String videoNeedCrop) {
        this.videoNeedCrop = videoNeedCrop;
    }

    public String getAfEventFollow() {
        return afEventFollow;
    }

    public void setAfEventFollow(String afEventFollow) {
        this.afEventFollow = afEventFollow;
    }

    public String getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(String videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public String getShowFirstLoginContactUsers() {
        return showFirstLoginContactUsers;
    }

    public void setShowFirstLoginContactUsers(String showFirstLoginContactUsers) {
        this.showFirstLoginContactUsers = showFirstLoginContactUsers;
    }

    public String getBangbang() {
        return bangbang;
    }

    public void setBangbang(String bangbang) {
        this.bangbang = bangbang;
    }

    public String getFirstLand() {
        return firstLand;
    }

    public void setFirstLand(String firstLand) {
        this.firstLand = firstLand;
    }

    public String getShowFirstLoginFeatureUsers() {
        return showFirstLoginFeatureUsers;
    }

    public void setShowFirstLoginFeatureUsers(String showFirstLoginFeatureUsers) {
        this.showFirstLoginFeatureUsers = showFirstLoginFeatureUsers;
    }

    public String getSplitFeedsTabEnabled() {
        return splitFeedsTabEnabled;
    }

    public void setSplitFeedsTabEnabled(String splitFeedsTabEnabled) {
        this.splitFeedsTabEnabled = splitFeedsTabEnabled;
    }

    public String getUiShowSearch() {
        return uiShowSearch;
    }

    public void setUiShowSearch(String uiShowSearch) {
        this.uiShowSearch = uiShowSearch;
    }

    public String getUiImpressionViewTime() {
        return uiImpressionViewTime;
    }

    public void setUiImpressionViewTime(String uiImpressionViewTime) {
        this.uiImpressionViewTime = uiImpressionViewTime;
    }

    public String getShowFollowtabFollowingLimit() {
        return showFollowtabFollowingLimit;
    }

    public void setShowFollowtabFollowingLimit(String showFollowtabFollowingLimit) {
        this.showFollowtabFollowingLimit = showFollowtabFollowingLimit;
    }

    public String getShowDiscoverPeople4oldUser() {
        return showDiscoverPeople4oldUser;
    }

    public void setShowDiscoverPeople4oldUser(String showDiscoverPeople4oldUser) {
        this.showDiscoverPeople4oldUser = showDiscoverPeople4oldUser;
    }

    public String getMashupShowEnabled() {
        return mashupShowEnabled;
    }

    public void setMashupShowEnabled(String mashupShowEnabled) {
        this.mashupShowEnabled = mashupShowEnabled;
    }

    public String getVideoAudioMixRate() {
        return videoAudioMixRate;
    }

    public void setVideoAudioMixRate(String videoAudioMixRate) {
        this.videoAudioMixRate = videoAudioMixRate;
    }

    public String getFollowDefaultMusicalId() {
        return followDefaultMusicalId;
    }

    public void setFollowDefaultMusicalId(String followDefaultMusicalId) {
        this.followDefaultMusicalId = followDefaultMusicalId;
    }

    public String getShowDiscoverPeople4NewUser() {
        return showDiscoverPeople4NewUser;
    }

    public void setShowDiscoverPeople4NewUser(String showDiscoverPeople4NewUser) {
        this.showDiscoverPeople4NewUser = showDiscoverPeople4NewUser;
    }

    public String getAndroidNewRecordEnabled() {
        return androidNewRecordEnabled;
    }

    public void setAndroidNewRecordEnabled(String androidNewRecordEnabled) {
        this.androidNewRecordEnabled = androidNewRecordEnabled;
    }

    public String getAfEventImpression() {
        return afEventImpression;
    }

    public void setAfEventImpression(String afEventImpression) {
        this.afEventImpression = afEventImpression;
    }

    public String getUiShowPhotoStory() {
        return uiShowPhotoStory;
    }

    public void setUiShowPhotoStory(String uiShowPhotoStory) {
        this.uiShowPhotoStory = uiShowPhotoStory;
    }

    public String getVideoWidthI4() {
        return videoWidthI4;
    }

    public void setVideoWidthI4(String videoWidthI4) {
        this.videoWidthI4 = videoWidthI4;
    }

    public String getShowFirstLoginFlow() {
        return showFirstLoginFlow;
    }

    public void setShowFirstLoginFlow(String showFirstLoginFlow) {
        this.showFirstLoginFlow = showFirstLoginFlow;
    }

    public String getVideoWidthI5() {
        return videoWidthI5;
    }

    public void setVideoWidthI5(String videoWidthI5) {
        this.videoWidthI5 = videoWidthI5;
    }

    public String getUiPartyCreateEnabled() {
        return uiPartyCreateEnabled;
    }

    public void setUiPartyCreateEnabled(String uiPartyCreateEnabled) {
        this.uiPartyCreateEnabled = uiPartyCreateEnabled;
    }

    public String getUiChatShow() {
        return uiChatShow;
    }

    public void setUiChatShow(String uiChatShow) {
        this.uiChatShow = uiChatShow;
    }

    public String getUiShowOnboardingBirthyear() {
        return uiShowOnboardingBirthyear;
    }

    public void setUiShowOnboardingBirthyear(String uiShowOnboardingBirthyear) {
        this.uiShowOnboardingBirthyear = uiShowOnboardingBirthyear;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getMusicalLoop() {
        return musicalLoop;
    }

    public void setMusicalLoop(String musicalLoop) {
        this.musicalLoop = musicalLoop;
    }

    public String getAfEventEnable() {
        return afEventEnable;
    }

    public void setAfEventEnable(String afEventEnable) {
        this.afEventEnable = afEventEnable;
    }

    public String getFollowBackgroundRefreshTime() {
        return followBackgroundRefreshTime;
    }

    public void setFollowBackgroundRefreshTime(String followBackgroundRefreshTime) {
        this.followBackgroundRefreshTime = followBackgroundRefreshTime;
    }

    public String getUiShowGeneralSearch() {
        return uiShowGeneralSearch;
    }

    public void setUiShowGeneralSearch(String uiShowGeneralSearch) {
        this.uiShowGeneralSearch = uiShowGeneralSearch;
    }

    public String getDisSnap() {
        return disSnap;
    }

    public void setDisSnap(String disSnap) {
        this.disSnap = disSnap;
    }

    public String getUiPartyCreateEnabledNew() {
        return uiPartyCreateEnabledNew;
    }

    public void setUiPartyCreateEnabledNew(String uiPartyCreateEnabledNew) {
        this.uiPartyCreateEnabledNew = uiPartyCreateEnabledNew;
    }

    public String getSkipFbLogin() {
        return skipFbLogin;
    }

    public void setSkipFbLogin(String skipFbLogin) {
        this.skipFbLogin = skipFbLogin;
    }

    public String getShowFirstLoginFbFriends() {
        return showFirstLoginFbFriends;
    }

    public void setShowFirstLoginFbFriends(String showFirstLoginFbFriends) {
        this.showFirstLoginFbFriends = showFirstLoginFbFriends;
    }

    public String getUiImportLongVideoEnabled() {
        return uiImportLongVideoEnabled;
    }

    public void setUiImportLongVideoEnabled(String uiImportLongVideoEnabled) {
        this.uiImportLongVideoEnabled = uiImportLongVideoEnabled;
    }

    public String getInsNeedCopyToPasteboard() {
        return insNeedCopyToPasteboard;
    }

    public void setInsNeedCopyToPasteboard(String insNeedCopyToPasteboard) {
        this.insNeedCopyToPasteboard = insNeedCopyToPasteboard;
    }

    public String getSearchCommentsFromClound() {
        return searchCommentsFromClound;
    }

    public void setSearchCommentsFromClound(String searchCommentsFromClound) {
        this.searchCommentsFromClound = searchCommentsFromClound;
    }

    public String getShowCategoryTrending() {
        return showCategoryTrending;
    }

    public void setShowCategoryTrending(String showCategoryTrending) {
        this.showCategoryTrending = showCategoryTrending;
    }

    public String getHighQuaMusDownloadSpeed() {
        return highQuaMusDownloadSpeed;
    }

    public void setHighQuaMusDownloadSpeed(String highQuaMusDownloadSpeed) {
        this.highQuaMusDownloadSpeed = highQuaMusDownloadSpeed;
    }

    public String getLowQuaMusDownloadSpeed() {
        return lowQuaMusDownloadSpeed;
    }

    public void setLowQuaMusDownloadSpeed(String lowQuaMusDownloadSpeed) {
        this.lowQuaMusDownloadSpeed = lowQuaMusDownloadSpeed;
    }

    public String getAndroidPlayerType() {
        return androidPlayerType;
    }

    public void setAndroidPlayerType(String androidPlayerType) {
        this.androidPlayerType = androidPlayerType;
    }

    public String getNearbyDefaultMusicalId() {
        return nearbyDefaultMusicalId;
    }

    public void setNearbyDefaultMusicalId(String nearbyDefaultMusicalId) {
        this.nearbyDefaultMusicalId = nearbyDefaultMusicalId;
    }

    public String getEnableOwnChatService() {
        return enableOwnChatService;
    }

    public void setEnableOwnChatService(String enableOwnChatService) {
        this.enableOwnChatService = enableOwnChatService;
    }

    public String getAwsTrackingId() {
        return awsTrackingId;
    }

    public void setAwsTrackingId(String awsTrackingId) {
        this.awsTrackingId = awsTrackingId;
    }

    public String getPopularDisplayEnabled() {
        return popularDisplayEnabled;
    }

    public void setPopularDisplayEnabled(String popularDisplayEnabled) {
        this.popularDisplayEnabled = popularDisplayEnabled;
    }

    /**
     * Named after the field rather than the key, so code that reads the enable_group_chat_service
     * setting calls getGroupChatEnabled.
     */
    public String getGroupChatEnabled() {
        return groupChatEnabled;
    }

    public void setGroupChatEnabled(String groupChatEnabled) {
        this.groupChatEnabled = groupChatEnabled;
    }

    /**
     * Setter placed before its getter, unlike the other pairs; member order has no effect on Gson
     * or on Java serialization.
     */
    public void setAgeVerificationDuringRegister(String ageVerificationDuringRegister) {
        this.ageVerificationDuringRegister = ageVerificationDuringRegister;
    }

    public String getAgeVerificationDuringRegister() {
        return ageVerificationDuringRegister;
    }

    @Override
    public String toString() {
        // Builds name='value' pairs by string concatenation. A null field prints as 'null' inside
        // the quotes, so an unset defaultShow shows as defaultShow='null' and cannot be told apart
        // from a server value "null". The pairs follow their own order, not the field order.
        return "ServerConfigBean{" +
                "defaultShow='" + defaultShow + '\'' +
                ", showEmailUserName='" + showEmailUserName + '\'' +
                ", afEventLike='" + afEventLike + '\'' +
                ", uiPartyEnabled='" + uiPartyEnabled + '\'' +
                ", skipLogin='" + skipLogin + '\'' +
                ", videoNeedCrop='" + videoNeedCrop + '\'' +
                ", afEventFollow='" + afEventFollow + '\'' +
                ", videoBitRate='" + videoBitRate + '\'' +
                ", showFirstLoginContactUsers='" + showFirstLoginContactUsers + '\'' +
                ", bangbang='" + bangbang + '\'' +
                ", firstLand='" + firstLand + '\'' +
                ", showFirstLoginFeatureUsers='" + showFirstLoginFeatureUsers + '\'' +
                ", splitFeedsTabEnabled='" + splitFeedsTabEnabled + '\'' +
                ", uiShowSearch='" + uiShowSearch + '\'' +
                ", uiImpressionViewTime='" + uiImpressionViewTime + '\'' +
                ", showFollowtabFollowingLimit='" + showFollowtabFollowingLimit + '\'' +
                ", showDiscoverPeople4oldUser='" + showDiscoverPeople4oldUser + '\'' +
                ", mashupShowEnabled='" + mashupShowEnabled + '\'' +
                ", videoAudioMixRate='" + videoAudioMixRate + '\'' +
                ", followDefaultMusicalId='" + followDefaultMusicalId + '\'' +
                ", showDiscoverPeople4NewUser='" + showDiscoverPeople4NewUser + '\'' +
                ", androidNewRecordEnabled='" + androidNewRecordEnabled + '\'' +
                ", afEventImpression='" + afEventImpression + '\'' +
                ", uiShowPhotoStory='" + uiShowPhotoStory + '\'' +
                ", videoWidthI4='" + videoWidthI4 + '\'' +
                ", showFirstLoginFlow='" + showFirstLoginFlow + '\'' +
                ", videoWidthI5='" + videoWidthI5 + '\'' +
                ", uiPartyCreateEnabled='" + uiPartyCreateEnabled + '\'' +
                ", uiChatShow='" + uiChatShow + '\'' +
                ", uiShowOnboardingBirthyear='" + uiShowOnboardingBirthyear + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", musicalLoop='" + musicalLoop + '\'' +
                ", afEventEnable='" + afEventEnable + '\'' +
                ", followBackgroundRefreshTime='" + followBackgroundRefreshTime + '\'' +
                ", uiShowGeneralSearch='" + uiShowGeneralSearch + '\'' +
                ", disSnap='" + disSnap + '\'' +
                ", uiPartyCreateEnabledNew='" + uiPartyCreateEnabledNew + '\'' +
                ", skipFbLogin='" + skipFbLogin + '\'' +
                ", showFirstLoginFbFriends='" + showFirstLoginFbFriends + '\'' +
                ", uiImportLongVideoEnabled='" + uiImportLongVideoEnabled + '\'' +
                ", insNeedCopyToPasteboard='" + insNeedCopyToPasteboard + '\'' +
                ", nearbyDefaultMusicalId='" + nearbyDefaultMusicalId + '\'' +
                ", searchCommentsFromClound='" + searchCommentsFromClound + '\'' +
                ", showCategoryTrending='" + showCategoryTrending + '\'' +
                ", highQuaMusDownloadSpeed='" + highQuaMusDownloadSpeed + '\'' +
                ", lowQuaMusDownloadSpeed='" + lowQuaMusDownloadSpeed + '\'' +
                ", androidPlayerType='" + androidPlayerType + '\'' +
                ", enableOwnChatService='" + enableOwnChatService + '\'' +
                ", awsTrackingId='" + awsTrackingId + '\'' +
                ", popularDisplayEnabled='" + popularDisplayEnabled + '\'' +
                ", ageVerificationDuringRegister='" + ageVerificationDuringRegister + '\'' +
                '}';
    }
}
