/*
 * Carries a like count for one video together with an interval and a timestamp, all as nullable
 * wrappers that the four-argument constructor copies in or the setters fill one by one. No equals
 * or hashCode is defined, so two instances holding equal values stay distinct in collections.
 */
package net.torberen.mus.dto;

public class MusicalLikeNumDTO {
    private Long musicalId;

    private Integer likeNum;

    private Integer interval;

    private Long timestamp;

    /**
     * Leaves every field null, for callers that fill values through the setters.
     */
    public MusicalLikeNumDTO() {
    }

    public MusicalLikeNumDTO(Long musicalId, Integer likeNum, Integer interval, Long timestamp) {
        this.musicalId = musicalId;
        this.likeNum = likeNum;
        this.interval = interval;
        this.timestamp = timestamp;
    }

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MusicalLikeNumDTO{" +
                "musicalId=" + musicalId +
                ", likeNum=" + likeNum +
                ", interval=" + interval +
                ", timestamp=" + timestamp +
                '}';
    }
}
