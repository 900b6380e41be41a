/*
 * Holds a current entry carrying one URL, a hasNext flag and a list of CategorySwitchBean entries,
 * each with a leaderKey and hasGlobal and hasLocal flags. The outer class and both nested classes
 * are Serializable, so the whole tree can be serialized as one object. Unset references stay null
 * and the flags stay false.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class CategoryLeaderSwitchBean implements Serializable {

    private CurrentBean current;
    private boolean hasNext;
    private List<CategorySwitchBean> list;

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<CategorySwitchBean> getList() {
        return list;
    }

    public void setList(List<CategorySwitchBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created and deserialized without an outer instance.
     */
    public static class CurrentBean implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Must stay Serializable; otherwise serializing the outer object with a non-empty list would
     * throw NotSerializableException.
     */
    public static class CategorySwitchBean implements Serializable{

        private boolean hasGlobal;
        private boolean hasLocal;
        private String leaderKey;

        public boolean isHasGlobal() {
            return hasGlobal;
        }

        public void setHasGlobal(boolean hasGlobal) {
            this.hasGlobal = hasGlobal;
        }

        public boolean isHasLocal() {
            return hasLocal;
        }

        public void setHasLocal(boolean hasLocal) {
            this.hasLocal = hasLocal;
        }

        public String getLeaderKey() {
            return leaderKey;
        }

        public void setLeaderKey(String leaderKey) {
            this.leaderKey = leaderKey;
        }
    }
}
