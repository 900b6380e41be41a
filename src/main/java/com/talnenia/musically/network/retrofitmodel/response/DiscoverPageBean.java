package com.talnenia.musically.network.retrofitmodel.response;

import java.util.Map;

/**
 * A discover page: a PageBean with the server's extra payload, which mapped pages copy unchanged.
 */
public class DiscoverPageBean<T> extends PageBean<T> {
    private Map<String, Object> extra;

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
