/*
 * Holds two nullable values that Jackson binds from JSON through the getters and setters, skipping
 * unknown incoming keys instead of failing the read.
 */
package net.torberen.mus.dto.musical;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MusicalSourceDTO implements Serializable {
    /**
     * Both fields are boxed, so a key missing from the input leaves them null and callers must
     * check before unboxing.
     */
    private Long answerInspiredBy;
    private Integer sourceType;

    public Long getAnswerInspiredBy() {
        return answerInspiredBy;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setAnswerInspiredBy(Long answerInspiredBy) {
        this.answerInspiredBy = answerInspiredBy;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }
}
