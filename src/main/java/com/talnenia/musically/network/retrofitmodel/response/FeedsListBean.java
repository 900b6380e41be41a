/*
 * A batch of MusicalBean items plus minAnchor and maxAnchor as long values. The anchors default to
 * 0 and the content list stays null until set, and the class does not relate the anchors to the
 * items.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class FeedsListBean implements Serializable {
    private long minAnchor;
    private long maxAnchor;
    private List<MusicalBean> content;

    public long getMinAnchor() {
        return minAnchor;
    }

    public void setMinAnchor(long minAnchor) {
        this.minAnchor = minAnchor;
    }

    public long getMaxAnchor() {
        return maxAnchor;
    }

    public void setMaxAnchor(long maxAnchor) {
        this.maxAnchor = maxAnchor;
    }

    public List<MusicalBean> getContent() {
        return content;
    }

    public void setContent(List<MusicalBean> content) {
        this.content = content;
    }

}
