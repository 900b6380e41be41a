/*
 * Holds one banner entry as read from JSON: image URI, tag, display and type codes, position, a
 * linked musical id and a contest flag.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerPageDTO implements Serializable {

    /**
     * These primitive ints default to 0 when missing from the input.
     */
    private int displayType;
    /**
     * Primitive long, so a banner without this field reads 0 rather than null.
     */
    private long hotMusicalId;
    private String imageUri;
    /**
     * The Boolean wrapper keeps three states: true, false, or null when absent. Unboxing
     * getInContest() into a boolean throws NullPointerException on null.
     */
    private Boolean inContest;
    private int position;
    private String tag;
    private int type;
    
    public int getDisplayType() {
        return displayType;
    }

    public long getHotMusicalId() {
        return hotMusicalId;
    }

    public String getImageUri() {
        return imageUri;
    }

    public Boolean getInContest() {
        return inContest;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setHotMusicalId(long hotMusicalId) {
        this.hotMusicalId = hotMusicalId;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setInContest(Boolean inContest) {
        this.inContest = inContest;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }    
}
