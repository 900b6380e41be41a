/*
 * Plain carrier of playback figures for one cast. CastStats turns each field into a string
 * parameter.
 */
package com.talnenia.lively.stats.model;

public class CastEndPlayData {

    public long castId;
    public long playTime;
    public long videoLength;
    public int viewIndex;
    //评论数
    public long commentCount;
    //视频所在频道Id
    public long channelId;
    //视频类型
    public int castType;
    //观看视频的用户id
    public long userId;
}
