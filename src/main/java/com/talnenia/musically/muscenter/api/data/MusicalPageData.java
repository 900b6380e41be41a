/*
 * Serializable page that holds musical ids rather than full objects, together with the next URL, a
 * has-next flag and an extra map. toString prints all four fields.
 */
package com.talnenia.musically.muscenter.api.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MusicalPageData implements Serializable {

    /**
     * Starts empty, so getDataList returns null only after setDataList(null).
     */
    private ArrayList<Long> dataList = new ArrayList<Long>();
    private String nextUrl;
    private Map<String, Object> extra;
    /**
     * False until set, so a new page counts as having no next page.
     */
    private boolean hasNext;

    public ArrayList<Long> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Long> dataList) {
        this.dataList = dataList;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /**
     * Null until setExtra; tag pages carry their tabs and current tab here.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public String toString() {
        return "MusicalPageData{" +
                "dataList=" + dataList +
                ", nextUrl='" + nextUrl + '\'' +
                ", extra=" + extra +
                ", hasNext=" + hasNext +
                '}';
    }
}
