package com.talnenia.lively.service.cloundapi;

import com.talnenia.musically.common.config.AppConfig;

import java.util.Locale;

/**
 * The newer endpoints of the live API. Each path is a format: its %d / %s slots take the ids the
 * callers pass, in order. Method codes are those BaseRequest reads: 0 GET, 1 POST, 2 PUT, 3
 * DELETE.
 */
public enum NewServerApi {
    // live room
    JOIN_LIVE(1, "/rest/lives/v2/lives/%d/join"),
    REPORT_ABUSE(1, "/rest/lives/v2/lives/abuse/"),
    LIVE_RISK_REPORT(1, "/rest/lives/v2/risk/report"),
    AUDIENCE_REQUEST_GUESTING(1, "/rest/lives/v2/guesting/request/%d"),

    // user relations, all sent with product LIVE_LY
    FOLLOW_USER(1, "/rest/lives/v2/relations/%d/follow"),
    UN_FOLLOW_USER(3, "/rest/lives/v2/relations/%d/follow"),
    BFF_USER(1, "/rest/lives/v2/relations/%d/bff"),
    UN_BFF_USER(3, "/rest/lives/v2/relations/%d/bff"),
    BLOCK_USER(1, "/rest/lives/v2/relations/%d/block"),
    UN_BLOCK_USER(3, "/rest/lives/v2/relations/%d/block"),
    TURN_ON_POST_NOTIFICATION(1, "/rest/lives/v2/relations/%d/post_notification"),
    TURN_OFF_POST_NOTIFICATION(3, "/rest/lives/v2/relations/%d/post_notification"),

    // users
    GET_USER_SETTING(0, "/rest/lives/v2/users/setting"),
    GET_TOP_LIST_CONTRIBUTORS(0, "/rest/lives/v2/users/%d/contributors/top"),
    GET_TOP_List_CONTRIBUTORS_FOR_USER(0, "/rest/lives/v2/users/%d/contributors"),

    // gifts and coins
    GET_GIFT_LIST_BY_SERVER(0, "/rest/lives/v2/gifts"),
    CHECK_GIFT_RESOURCE_BY_SERVER(0, "/rest/lives/v2/gifts/resources"),
    SEND_GIFT_FOR_LIVE_ROOM(1, "/rest/lives/v2/gifts/live/%d"),
    SEND_GIFT_FOR_CAST_ROOM(1, "/rest/lives/v2/gifts/cast/%d"),
    CREATE_ORDER(1, "/rest/lives/v2/payment/orders"),
    COIN_DROP_LIST(0, "/rest/lives/v2/coindrops"),
    COIN_DROP_SEND(1, "/rest/lives/v2/coindrops/live/%d"),
    COIN_DROP_GRAB(1, "/rest/lives/v2/coindrops/%d/grab"),
    COIN_DROP_REFUND(1, "/rest/lives/v2/coindrops/%d/refund"),
    ADS_GET_COUPON_ADMOB(0, "/rest/lives/v2/ads/coupon/admob"),
    ADS_VERTIFY_COUPON_ADMOB(1, "/rest/lives/v2/ads/coupon/admob/verify"),

    // channels
    LIST_CHANNELS(0, "/rest/lives/v2/channels"),
    GET_CAST_VIEWERS(0, "/rest/lives/v2/casts/%d/viewers"),
    GET_USER_LATEST_LIVE_OR_CHANNEL(0, "/rest/lives/v2/users/latest_live_or_channel"),
    UPDATE_DANMAKU_SETTING(2, "/rest/lives/v2/channels/danmaku_setting");

    private final int method;
    private final String path;

    NewServerApi(int method, String path) {
        this.method = method;
        this.path = path;
    }

    public int getMethod() {
        return method;
    }

    public int method() {
        return method;
    }

    /**
     * The path format, without the API host.
     */
    public String getPath() {
        return path;
    }

    /**
     * The full URL format: the API host followed by the path format.
     */
    public String getUrl() {
        return AppConfig.getApiUrl() + path;
    }

    public String getDefaultUrl() {
        return getUrl();
    }

    /**
     * The full URL with the slots filled from args.
     */
    public String getDefaultUrl(Object... args) {
        return buildUrl(args);
    }

    public String buildUrl(Object... args) {
        return String.format(Locale.US, getUrl(), args);
    }

    public String formatPath(Object... args) {
        return buildUrl(args);
    }
}
