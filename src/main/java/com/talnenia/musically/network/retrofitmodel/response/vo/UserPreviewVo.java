/*
 * Holds a count and a list of head records that each carry one icon string; count is set
 * separately and is not tied to the list size.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.List;

public class UserPreviewVo implements Serializable{

    private int count;
    private List<Head> heads;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Head> getHeads() {
        return heads;
    }

    public void setHeads(List<Head> heads) {
        this.heads = heads;
    }

    /**
     * Non-static inner class, so each Head keeps a reference to its enclosing UserPreviewVo, and
     * serializing a Head also serializes that enclosing object.
     */
    public class Head implements Serializable{
        private String icon;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }
}
