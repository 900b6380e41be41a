/*
 * Enumerates kinds of list data, each with a cache key and an optional expiry date derived from a
 * day count. Every constant is declared without arguments, so each one gets a null key and zero
 * days. As a result getKey returns the constant's name and getExpireDate returns null.
 */
package com.talnenia.musically.musservice.service;

import java.util.Date;

public enum BusinessDataType {
    FEEDS, // 首页feed流(包括推荐,包括关注)
    USER_MUSICALS, //用户作品列表
    MUSICAL_COMMENTS, // moment的评论列表
    MUSICAL_TAGS, // 关联的tag的列表
    PROMOTED_MUSICAL_TAGS, //专门的promotemusicaltagresponse的列表
    TAG_MUSICALS, // 关联的moment列表
    TRACK_MUSICALS,// 关联的moment列表
    LIKED_MUSICALS, // 点赞moment列表
    PARTY_MUSICALS,
    QUESTION_MUSICALS, // 问答玩法的回复
    SOCIAL_USERS_MINE, //我已关注的人
    FEATURED_USERS, //尖货用户
    TAG_TRACKS, // tag关联的声音
    HOT_MUSICALS, // 热门
    POPULAR_FEEDS, //热门
    FOLLOW_FEEDS, //关注
    NEARBY_FEEDS, //附近
    EXPLORE_FEEDS, //探索
    NEARBY_WATCHED_FEEDS, //附近视图
    DISCOVER_RADNOM, // 探索随机类型
    TRENDING_TAGS, // 趋势
    DISCOVER_FOR_YOU, //为你推荐
    TOP_POPULAR_FEEDS;


    private String key;
    private int expireDay;

    /**
     * Delegates to the two-argument constructor with no key and zero days, which is what every
     * listed constant uses.
     */
    private BusinessDataType() {
        this(null, 0);
    }

    private BusinessDataType(String key, int expireDay) {
        this.key = key;
        this.expireDay = expireDay;
    }

    /**
     * 缓存的Key
     *
     * @return
     */
    public String getKey() {
        // Falls back to name(), so FEEDS yields "FEEDS" while no explicit key is set.
        return this.key == null ? name() : this.key;
    }

    /**
     * 过期时间
     *
     * @return
     */
    public Date getExpireDate() {
        // Zero or negative days mean no expiry. Otherwise the day count becomes milliseconds: 2
        // days adds 172,800,000 ms to the current time.
        return (this.expireDay <= 0) ? null : new Date(System.currentTimeMillis() +
                1000L * 60L * 60L * 24L * this.expireDay);
    }


}
