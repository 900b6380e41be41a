/*
 * Value bean pairing an int code with a title, identified and ordered by code alone: equals,
 * hashCode and compareTo all read only code, so sorting, sets and map keys agree with one another.
 */
package com.talnenia.musically.network.retrofitmodel.response;

/**
 * 分区
 */
public class RegionCodeBean implements Comparable<RegionCodeBean>{

    private int code;

    private String title;

    public RegionCodeBean() {
    }

    public RegionCodeBean(int code, String title) {
        this.code = code;
        this.title = title;
    }

    @Override
    public String toString() {
        return "RegionCodeDTO{"
                + "code='"
                + code
                + '\''
                + ", title='"
                + title
                + '\'' + '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Orders by code ascending and returns only -1, 0 or 1; for example code 3 against 7 gives -1,
     * and 7 against 3 gives 1.
     */
    @Override
    public int compareTo(RegionCodeBean o) {

        if(code == o.getCode())
            return 0;
        return code > o.getCode() ? 1 : -1;
    }

    public static final int GLOBAL_TRACK_TAG = 100001;
    public static final int GLOBAL_FEATURED_MUSICAL = 200001;
    public static final int GLOBAL_FEATURED_TAG = 300001;
    public static final int GLOBAL_CONFIG_ITEM = 400001;
    public static final int GLOBAL_FEATURED_USER = 500001;

    /**
     * Uses getClass, so a subclass instance never equals a plain RegionCodeBean, even with the
     * same code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegionCodeBean that = (RegionCodeBean) o;

        return code == that.code;
    }

    @Override
    public int hashCode() {
        return code;
    }

}
