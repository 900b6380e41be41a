/*
 * Pairs an integer code with a title and bases identity and order on the code alone, so instances
 * can be set or map keys and can be sorted. Five fixed codes are published as constants.
 */
package net.torberen.mus.dto;

public class RegionCodeDTO implements Comparable<RegionCodeDTO> {
    /**
     * These fixed codes get no special handling: equals, hashCode and compareTo treat them like
     * any other code value.
     */
    public static final int GLOBAL_TRACK_TAG = 100001;
    public static final int GLOBAL_FEATURED_MUSICAL = 200001;
    public static final int GLOBAL_FEATURED_TAG = 300001;
    public static final int GLOBAL_CONFIG_ITEM = 400001;
    public static final int GLOBAL_FEATURED_USER =500001;
    private int code;
    private String title;

    public RegionCodeDTO(){

    }

    public RegionCodeDTO(int code, String title){
        this.code = code;
        this.title = title;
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
     * The title is ignored, so new RegionCodeDTO(1, "a") equals new RegionCodeDTO(1, "b").
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegionCodeDTO that = (RegionCodeDTO) o;

        if (code != that.code) return false;

        return true;
    }

    /**
     * Returns the code itself, which fits equals because equal objects share a code.
     */
    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RegionCodeDTO{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Orders by code ascending through comparisons rather than subtraction, so extreme codes
     * cannot overflow. For codes 7 and 3 it returns 1, and it returns 0 exactly when equals is
     * true.
     */
    @Override
    public int compareTo(RegionCodeDTO o) {
        return this.code == o.getCode()?0:this.code > o.getCode()?1:-1;
    }
}
