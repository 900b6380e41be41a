/*
 * Holds two nullable values for a musical's source, an answerInspiredBy id and a sourceType code,
 * with plain accessors; the boxed types let either stay null when absent.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

public class MusicalSourceBean implements Serializable {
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
