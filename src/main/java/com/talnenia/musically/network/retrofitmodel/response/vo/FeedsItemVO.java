/*
 * Four public fields, with no accessors, hold an activity id and type, a musical item and a live
 * item.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

public class FeedsItemVO {
    public long activityId;
    public String activityType;
    public MusicalVO musicalVo;
    public LivelyVO liveVo;
}
