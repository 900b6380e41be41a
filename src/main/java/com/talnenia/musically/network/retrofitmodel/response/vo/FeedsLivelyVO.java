/*
 * Carries a LivelyVO as the content of an activity record, along with its activity id, actor id,
 * type string, verb code and target id. Every field is private and reached through a plain getter
 * and setter pair. Its fields match FeedsMusicalVO except for the content type.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class FeedsLivelyVO implements Serializable {
    private long activityId;
    /**
     * actorId is an int, while activityId and targetId are longs, so an actor id above 2147483647
     * has to be narrowed by the caller before it fits here.
     */
    private int actorId;
    private String activityType;
    /**
     * verb is an int code with no range check, and this class gives its values no meaning.
     */
    private int verb;
    private long targetId;
    private LivelyVO content;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getActorId() {
        return actorId;
    }

    public void setActorId(int actorId) {
        this.actorId = actorId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getVerb() {
        return verb;
    }

    public void setVerb(int verb) {
        this.verb = verb;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public LivelyVO getContent() {
        return content;
    }

    public void setContent(LivelyVO content) {
        this.content = content;
    }
}
