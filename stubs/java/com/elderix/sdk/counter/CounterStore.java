// Stand-in for the ad SDK's CounterStore: per-tag counters of shown ads, kept in memory.
package com.elderix.sdk.counter;

import java.util.HashMap;
import java.util.Map;

public class CounterStore {
    private final Map<String, CounterBucket> buckets = new HashMap<String, CounterBucket>();
    private long predictWindow;
    private long updatedAt;

    public synchronized CounterBucket getBucket(String tag) {
        return buckets.get(tag);
    }

    /** How far ahead (ms) prefetching looks. */
    public long getPredictWindow() {
        return predictWindow;
    }

    /** Whether the counters were updated within the predict window. */
    public boolean isFresh() {
        return updatedAt > 0 && System.currentTimeMillis() - updatedAt <= predictWindow;
    }

    public static class CounterBucket {
        private final Map<Integer, CounterValue> values = new HashMap<Integer, CounterValue>();

        public synchronized CounterValue getValue(int cap) {
            return values.get(cap);
        }
    }

    public static class CounterValue {
        private final int count;
        private final int index;

        public CounterValue(int count, int index) {
            this.count = count;
            this.index = index;
        }

        public int getCount() {
            return count;
        }

        public int getIndex() {
            return index;
        }
    }
}
