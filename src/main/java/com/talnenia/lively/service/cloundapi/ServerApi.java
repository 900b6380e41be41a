package com.talnenia.lively.service.cloundapi;

import com.talnenia.musically.common.config.AppConfig;

import java.util.Locale;

/**
 * Endpoints of the live API. Each path is a format: its %d / %s slots take the ids the callers
 * pass, in order. Method codes are those BaseRequest reads: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public enum ServerApi {
    // live room
    FETCH_LIVE(0, "/rest/lives/v1/lives/%d"),
    LEAVE_LIVE(1, "/rest/lives/v1/lives/%d/leave"),
    SEND_TEXT(1, "/rest/lives/v1/lives/%d/comments"),
    SEND_LIKE(1, "/rest/lives/v1/likes/%d"),
    POST_SHARE(1, "/rest/lives/v1/lives/%d/share/%s"),
    LIVE_CONTRIBUTOR(0, "/rest/lives/v1/lives/%d/contributors"),
    BOARD_HEARTS(0, "/rest/lives/v1/lives/%d/board/hearts?lastId=%d"),
    BOARD_GIFTS(0, "/rest/lives/v1/lives/%d/board/gifts?lastId=%d"),
    GUESTING_PUT(2, "/rest/lives/v1/lives/%d/guesting"),
    GUESTING_DEL(3, "/rest/lives/v1/lives/%d/guesting"),

    // users
    FETCH_MY_USER_INFO(0, "/rest/lives/v1/users/me"),
    FETCH_OTHER_USER_INFO(0, "/rest/lives/v1/users/%d"),

    // payment
    VERIFY_IAP(1, "/rest/lives/v1/payment/iap/verify"),

    // channels and casts
    GET_MY_CHANNEL(0, "/rest/lives/v1/channels/my"),
    GET_CHANNEL(0, "/rest/lives/v1/channels/%d"),
    GET_CASTS_FOR_CHANNEL(0, "/rest/lives/v1/channels/%d/casts"),
    DELETE_CAST(3, "/rest/lives/v1/casts/%d"),
    GET_COMMENTS_OF_CAST(0, "/rest/lives/v1/casts/%d/comments"),
    CREATE_COMMENT_OF_CAST(1, "/rest/lives/v1/casts/comments"),
    DELETE_COMMENT_OF_CAST(3, "/rest/lives/v1/casts/comments/%d");

    private final int method;
    private final String path;

    ServerApi(int method, String path) {
        this.method = method;
        this.path = path;
    }

    public int getMethod() {
        return method;
    }

    public int method() {
        return method;
    }

    public int getHttpMethod() {
        return method;
    }

    /**
     * The path format, without the API host.
     */
    public String getPath() {
        return path;
    }

    public String getPathFormat() {
        return path;
    }

    /**
     * The full URL format: the API host followed by the path format.
     */
    public String getUrl() {
        return AppConfig.getApiUrl() + path;
    }

    public String url() {
        return getUrl();
    }

    /**
     * The full URL with the slots filled from args.
     */
    public String buildUrl(Object... args) {
        return String.format(Locale.US, getUrl(), args);
    }
}
