/*
 * Builds an analytics event from two string-keyed maps, a creation timestamp and a post policy,
 * then hands itself to StatEngine for posting. The chained setters return the same instance, so an
 * event is usually assembled in one expression and ended with send() or post(). As a Parcelable it
 * is written as five fields in a fixed order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.talnenia.musically.musservice.statistic.musstatistic.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import app.media.StatEngine;

public class SEvent implements Parcelable {
    private long timestamp;
    /**
     * Zero unless setPostPolicy changes it. This class only stores and returns it.
     */
    private int postPolicy = 0;
    /**
     * Holds the event name and action under "event" and "action", plus anything added through
     * putData, addProperty or putAllData.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    private HashMap<String, Object> generalMap = new HashMap<>();
    private boolean pageParam;

    /**
     * Lets Android rebuild events, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<SEvent> CREATOR = new Parcelable.Creator<SEvent>() {
        @Override
        public SEvent createFromParcel(Parcel source) {
            return new SEvent(source);
        }

        @Override
        public SEvent[] newArray(int size) {
            return new SEvent[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: long, int, map, map, byte. Reordering one field
     * would shift every later read.
     */
    public SEvent(Parcel in) {
        this.timestamp = in.readLong();
        this.postPolicy = in.readInt();
        this.dataMap = in.readHashMap(HashMap.class.getClassLoader());
        this.generalMap = in.readHashMap(HashMap.class.getClassLoader());
        // A nonzero byte restores true, matching the 1 or 0 that was written.
        this.pageParam = in.readByte() != 0;
    }

    /**
     * Rejects a null event or action with IllegalArgumentException. It then stamps the current
     * time and starts with fresh maps holding just those two entries.
     */
    public SEvent(String event, Object action) {
        if (null == event) {
            throw new IllegalArgumentException("eventType can't == null!");
        }
        if (null == action) {
            throw new IllegalArgumentException("action can't == null!");
        }
        this.postPolicy = 0;
        this.timestamp = System.currentTimeMillis();
        generalMap = new HashMap<>();
        dataMap = new HashMap<>();
        putData("event", event);
        putData("action", action);
    }

    public SEvent setPostPolicy(int postPolicy) {
        this.postPolicy = postPolicy;
        return this;
    }

    public int getPostPolicy() {
        return this.postPolicy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A repeated key replaces the earlier value, so putData("event", x) renames the event.
     */
    public SEvent putData(String key, Object value) {
        dataMap.put(key, value);
        return this;
    }

    /**
     * The old screens' name for putData.
     */
    public SEvent addProperty(String key, Object value) {
        return putData(key, value);
    }

    public SEvent putAllData(Map<String, Object> data) {
        // Entries in data override existing keys, including "event" and "action".
        dataMap.putAll(data);
        return this;
    }

    public SEvent putGeneralData(String key, Object value) {
        generalMap.put(key, value);
        return this;
    }

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }

    public HashMap<String, Object> getGeneralMap() {
        return generalMap;
    }

    public boolean isPageParam() {
        return pageParam;
    }

    /**
     * Hands this whole object, with its maps and policy, to the StatEngine singleton.
     */
    public void send() {
        StatEngine.getInstance().post(this);
    }

    /**
     * The old screens' name for send.
     */
    public void post() {
        send();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.postPolicy);
        dest.writeMap(this.dataMap);
        dest.writeMap(this.generalMap);
        // The boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.pageParam ? (byte) 1 : 0);
    }

    @Override
    public String toString() {
        return "SEvent{" + "mTimestamp=" + timestamp + ", mPostPolicy=" + postPolicy + ", mDataMap=" + dataMap + ", mGeneralMap=" + generalMap + ", mPageParam=" + pageParam + '}';
    }
}
