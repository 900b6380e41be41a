package com.talnenia.lively.service.dto;

import com.talnenia.lively.service.storage.domain.Cast;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a channel's casts and the channel's total cast count.
 */
public class CastsResult implements Serializable {
    private List<Cast> casts;
    private long castCount;
    private boolean hasMore;

    public List<Cast> getCasts() {
        return casts;
    }

    public void setCasts(List<Cast> casts) {
        this.casts = casts;
    }

    public long getCastCount() {
        return castCount;
    }

    public void setCastCount(long castCount) {
        this.castCount = castCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
