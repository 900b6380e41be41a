/*
 * Holds a foreign id and a source string with plain getters and setters. Neither field is checked,
 * so both start as null and accept null or any text.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class ForeignVoBase implements Serializable {
    private String foreignId;
    private String source;

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
