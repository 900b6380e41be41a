/*
 * Abstract Serializable base that gives subclasses two nullable string fields, a foreign id and a
 * source, with plain get and set accessors and no other logic.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

public abstract class ForeignObjectBase implements Serializable {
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
