/*
 * Builds an event record holding a creation timestamp, a post policy integer and two key-value
 * maps: event data, seeded with "event" and "action" entries, and general data. Setters return the
 * instance so calls chain, and post() hands the event to the EventDispatcher singleton. Parceling
 * writes and reads the timestamp, the policy, the data map and then the general map in one fixed
 * order, and equals/hashCode compare all four.
 */
package com.talnenia.common.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import unnamed.EventDispatcher;

public class SEvent implements Parcelable {

    private long timestamp;

    private int postPolicy = 0;

    private final Map<String, Object> dataMap = new HashMap<String, Object>();

    // map storing general data
    private final Map<String, Object> generalMap = new HashMap<String, Object>();

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads the parcel. Entries are filled into the existing final maps.
     */
    public SEvent(Parcel in) {
        timestamp = in.readLong();
        postPolicy = in.readInt();
        in.readMap(dataMap, HashMap.class.getClassLoader());
        in.readMap(generalMap, HashMap.class.getClassLoader());
    }

    /**
     * Null for either argument throws IllegalArgumentException before any state is set; the
     * timestamp is taken here, not when the event is posted.
     */
    public SEvent(String eventType, Object action) {
        if (eventType == null)
            throw new IllegalArgumentException("eventType can't == null!");

        if (action == null)
            throw new IllegalArgumentException("action can't == null!");

        postPolicy = 0;
        timestamp = System.currentTimeMillis();
        this.putData("event", eventType);
        this.putData("action", action);
    }

    public SEvent setPostPolicy(int policy) {
        postPolicy = policy;
        return this;
    }

    public int getPostPolicy() {
        return postPolicy;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public SEvent putData(String key, Object data) {
        dataMap.put(key, data);
        return this;
    }

    /**
     * Incoming keys overwrite existing ones, including the "event" and "action" entries set by the
     * constructor.
     */
    public SEvent putAllData(HashMap<String, Object> datas) {
        dataMap.putAll(datas);
        return this;
    }

    public SEvent putGeneralData(String key, Object data) {
        generalMap.put(key, data);
        return this;
    }

    /**
     * Returns the live map rather than a copy, so caller changes alter this event and its
     * equality.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public Map<String, Object> getGeneralMap() {
        return generalMap;
    }

    // post this event
    public void post() {
        EventDispatcher.getInstance().dispatch(this);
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
        dest.writeMap(generalMap);
    }

    public static final Creator<SEvent> CREATOR = new Creator<SEvent>() {
        @Override
        public SEvent createFromParcel(Parcel source) {
            return new SEvent(source);
        }

        @Override
        public SEvent[] newArray(int size) {
            return new SEvent[size];
        }
    };


    @Override
    public String toString() {
        return "SEvent{" +
                "mTimestamp=" + timestamp +
                ", mPostPolicy=" + postPolicy +
                ", mDataMap=" + dataMap +
                ", mGeneralMap=" + generalMap +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SEvent)) return false;

        SEvent sEvent = (SEvent) o;

        return timestamp == sEvent.timestamp
                && postPolicy == sEvent.postPolicy
                && dataMap.equals(sEvent.dataMap)
                && generalMap.equals(sEvent.generalMap);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, then mixes in
        // each remaining field with the multiplier 31.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + postPolicy;
        result = 31 * result + dataMap.hashCode();
        result = 31 * result + generalMap.hashCode();
        return result;
    }
}
