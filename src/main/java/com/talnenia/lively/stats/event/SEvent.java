package com.talnenia.lively.stats.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnenia.lively.stats.base.SPostStrategy;
import com.talnenia.lively.stats.base.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A stats event: its id and label plus named parameters and context extras. send() hands it to
 * the StatisticManager, which adds the common parameters (unless needsCommonParams is false) and
 * records it. It is Parcelable so it can cross to the stats service.
 */
public class SEvent implements Parcelable {

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Attributes of the event's context (such as the current room), kept apart from its params.
     */
    private final HashMap<String, Object> extras = new HashMap<String, Object>();
    private SPostStrategy postStrategy = SPostStrategy.NORMAL;
    private boolean commonParams = true;

    public SEvent(String eventId, Object label) {
        if (eventId == null) {
            throw new IllegalArgumentException("eventId can't be null");
        }
        params.put("event", eventId);
        params.put("label", label);
        params.put("time", System.currentTimeMillis());
    }

    protected SEvent(Parcel in) {
        postStrategy = SPostStrategy.values()[in.readInt()];
        commonParams = in.readInt() != 0;
        in.readMap(params, SEvent.class.getClassLoader());
        in.readMap(extras, SEvent.class.getClassLoader());
    }

    public SEvent addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public SEvent putParam(String key, Object value) {
        return addParam(key, value);
    }

    /**
     * Adds every entry; an entry under a key already set replaces it.
     */
    public SEvent addParams(Map<String, Object> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public SEvent putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public SEvent putAttribute(String key, Object value) {
        return putExtra(key, value);
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public SPostStrategy getPostStrategy() {
        return postStrategy;
    }

    public SEvent setPostStrategy(SPostStrategy postStrategy) {
        this.postStrategy = postStrategy;
        return this;
    }

    public boolean needsCommonParams() {
        return commonParams;
    }

    public SEvent setNeedsCommonParams(boolean commonParams) {
        this.commonParams = commonParams;
        return this;
    }

    public void send() {
        StatisticManager.getInstance().postEvent(this);
    }

    public void post() {
        send();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read back in the same order by SEvent(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postStrategy.ordinal());
        dest.writeInt(commonParams ? 1 : 0);
        dest.writeMap(params);
        dest.writeMap(extras);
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
        return "SEvent" + params + extras;
    }
}
