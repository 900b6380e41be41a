package com.talnenia.musically.common.data;

/**
 * Maps each numeric notification type to the ViewType that renders it.
 */
public enum MessageType {
    /**
     * 官方推送
     */
    NOTIFY_TYPE_SYSTEM(0, ViewType.SYSTEM),
    /**
     * 新粉丝
     */
    NOTIFY_TYPE_FOLLOW_USER(1, ViewType.FOLLOW),
    /**
     * 点赞
     */
    NOTIFY_TYPE_MUSICAL_LIKED(2, ViewType.NORMAL),
    /**
     * 上榜
     */
    NOTIFY_TYPE_MUSICAL_PROMOTED(3, ViewType.NORMAL),
    /**
     * 启发
     */
    NOTIFY_TYPE_MUSICAL_INSPIRED(4, ViewType.NORMAL),
    /**
     * 新社交关系
     */
    NOTIFY_TYPE_NEW_SOCIAL_FOLLOWING(5, ViewType.FOLLOW),
    /**
     * 精选用户
     */
    NOTIFY_TYPE_USER_FEATURED(6, ViewType.TEXT),
    /**
     * user winning a contest
     */
    NOTIFY_TYPE_MUSICAL_CHAMPION(7, ViewType.TEXT),
    /**
     * comment like
     */
    NOTIFY_TYPE_COMMENT_LIKED(8, ViewType.NORMAL),
    /**
     * musical new comment
     */
    NOTIFY_TYPE_MUSICAL_COMMENTTED(9, ViewType.COMMENT),
    /**
     * user commented on your video
     */
    NOTIFY_TYPE_MUSICAL_COMMENTTED_TO_AUTHOR(10, ViewType.COMMENT),
    /**
     * featured leader board user
     */
    NOTIFY_TYPE_LEADBOARD_USER(11, ViewType.TEXT),
    /**
     * user mentioned n comment
     */
    NOTIFY_TYPE_MENTIONED_COMMENT(12, ViewType.COMMENT),
    /**
     * user mentioned n video
     */
    NOTIFY_TYPE_MENTIONED_MUSICAL(13, ViewType.DUET),
    /**
     * user 'duet with' an notification
     */
    NOTIFY_TYPE_MUSICAL_DUET(14, ViewType.NORMAL),
    /**
     * someone request to follow user
     */
    NOTIFY_TYPE_USER_FOLLOW_REQUIRE(15, ViewType.FOLLOW_REQUIRE),
    /**
     * someone accept user's follow request
     */
    NOTIFY_TYPE_USER_FOLLOW_ACCEPTED(16, ViewType.TEXT),
    /**
     * someone is inspired by the soundtrack used in your video
     */
    NOTIFY_TYPE_SOUNDTRACK_INSPIRED(17, ViewType.NORMAL),
    /**
     * 图片分享类型
     */
    NOTIFY_TYPE_POST(18, ViewType.NORMAL),
    /**
     * user compliment another user
     */
    NOTIFY_TYPE_USER_COMPLIMENT(19, ViewType.TEXT),
    /**
     * someone request to duet with user
     */
    NOTIFY_TYPE_USER_INVITE_DUET(20, ViewType.DUET),
    /**
     * Mentioned in a photo story
     */
    NOTIFY_TYPE_MENTIONED_PHOTO_STORY(21, ViewType.NORMAL),
    /**
     * Someone has viewed your profile.
     */
    NOTIFY_TYPE_USER_VIEWED_PROFILE(22, ViewType.TEXT),

    NOTIFY_TYPE_USER_PROMOTE_NOTIFY(23, ViewType.NORMAL),
    /**
     * 有人给你关联问题
     */
    NOTIFY_TYPE_QUESTION_ASK(24, ViewType.COMMENT),

    NOTIFY_TYPE_QUESTION_ANSWER(25, ViewType.NORMAL),

    NOTIFY_TYPE_QUESTION_INSPIRED(26, ViewType.NORMAL),
    /**
     * 其他人对同一个question作者也做了回复
     */
    NOTIFY_TYPE_QUESTION_ALSO_ANSWER(27, ViewType.NORMAL),

    /**
     * Someone you may know is following their social media contacts on musical.ly
     */
    NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW(28, ViewType.FOLLOW),

    /**
     * Someone that follows you is following their social media contacts on Musical.ly
     */
    NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW_REQUIRE(29, ViewType.FOLLOW_REQUIRE),

    /**
     * replied comment
     */
    NOTIFY_TYPE_REPLIED_COMMENT(30, ViewType.NORMAL),

    /**
     * someone invited the user to a party
     */
    NOTIFY_TYPE_PARTY_INVITE(31, ViewType.PARTY),

    /**
     * the party's host promoted the user's musical in the party
     */
    NOTIFY_TYPE_PARTY_PROMOTE(32, ViewType.PARTY),

    /**
     * Codes are not contiguous. Some values between 30 and 40 are unused, and 1023 and 1024 are
     * declared before 39. Ordinal and code therefore differ; convert only through
     * getMessageType().
     */
    NOTIFY_TYPE_POST_MUSICAL_STORY(35, ViewType.NORMAL),

    /**
     * musers the user may know
     */
    NOTIFY_TYPE_MUSERS_MAY_KNOW(37, ViewType.TEXT),
    /**
     * user's follow week subscribe update
     */
    NOTIFY_TYPE_CHANNEL(1023, ViewType.CHANNEL),

    /**
     * user's live push
     */
    NOTIFY_TYPE_LIVE(1024, ViewType.LIVE),
    /**
     * someone joined musical.ly
     */
    NOTIFY_TYPE_JOIN_MUSICALLY(39, ViewType.FOLLOW),

    NOTIFY_TYPE_FIRST_POST(41, ViewType.DESC),

    NOTIFY_TYPE_PROFILE_COMPLETENESS(42, ViewType.PROFILE),

    NOTIFY_TYPE_UNKNOWN(43, ViewType.TEXT),

    NOTIFY_TYPE_RETENTION_PUSH(58, ViewType.TEXT);

    private int mMessageType;

    private ViewType mViewType;

    /**
     * Nothing here enforces unique codes, so each new constant needs an unused one.
     */
    MessageType(int type, ViewType viewType) {
        this.mMessageType = type;
        this.mViewType = viewType;
    }

    /**
     * Returns the numeric code, not the ordinal.
     */
    public int getMessageType() {
        return mMessageType;
    }
}
