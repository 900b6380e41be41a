/*
 * Plain bean with two boolean flags and a localName string; the flags start false and the name
 * null until set, and the flag getters use the is-prefix form, giving isHasGlobal and isHasLocal.
 */
package com.talnenia.musically.network.retrofitmodel.response.custom;

public class SongChartSwitch {
    private boolean hasGlobal;
    private boolean hasLocal;
    private String localName;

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

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
}
