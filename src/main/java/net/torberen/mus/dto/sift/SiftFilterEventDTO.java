/*
 * Jackson-bound bean with five nullable fields, read from JSON with unknown keys ignored.
 */
package net.torberen.mus.dto.sift;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SiftFilterEventDTO implements Serializable {
    /**
     * Numbers are boxed, so a missing count, limit or value reads as null rather than zero.
     * Threshold is kept as a String while value is a Double, so the two can't be compared without
     * parsing first.
     */
    private Integer count;
    private String id;
    private Integer limit;
    private String threshold;
    private Double value;

    public Integer getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getThreshold() {
        return threshold;
    }

    public Double getValue() {
        return value;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
