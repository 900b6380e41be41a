/*
 * Holds the data for a tag: its id and text, display fields, contest and duet flags, promotion
 * values, counts, an official musical id, a share link and promoted regions. Each field has a
 * matching getter and setter that only read or write it, with no checks or derived values.
 */
package com.talnenia.directly.core.model;

public class TagContentModel {
    private long tagId;
    private String tag;
    private String displayName;
    private String desc;
    private String videoCaption;
    /**
     * Both inContest and inDuet default to false until their setters run.
     */
    private boolean inContest;
    /**
     * ext and extMap are typed Object, so callers must check and cast whatever was stored.
     */
    private Object ext;
    private Object extMap;
    /**
     * A long count that starts at 0 and changes only through setMusicalNum.
     */
    private long musicalNum;
    /**
     * promoteType, tagType and shownType are plain longs with no range checks here.
     */
    private long promoteType;
    private long promoteTime;
    private long tagType;
    private boolean inDuet;
    /**
     * The long id and its String form are stored separately; setting one leaves the other
     * unchanged.
     */
    private long officialMusicalId;
    private String officialMusicalIdStr;
    private long shownType;
    /**
     * Stored as a String with no parsing or format check.
     */
    private String shareUri;
    /**
     * The setter keeps the given array itself and the getter returns that same array, so changes
     * made through either reference show up in this object.
     */
    private String[] promotedRegions;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(String videoCaption) {
        this.videoCaption = videoCaption;
    }

    public boolean isInContest() {
        return inContest;
    }

    public void setInContest(boolean inContest) {
        this.inContest = inContest;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public Object getExtMap() {
        return extMap;
    }

    public void setExtMap(Object extMap) {
        this.extMap = extMap;
    }

    public long getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(long musicalNum) {
        this.musicalNum = musicalNum;
    }

    public long getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(long promoteType) {
        this.promoteType = promoteType;
    }

    public long getTagType() {
        return tagType;
    }

    public void setTagType(long tagType) {
        this.tagType = tagType;
    }

    public long getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(long promoteTime) {
        this.promoteTime = promoteTime;
    }

    public boolean isInDuet() {
        return inDuet;
    }

    public void setInDuet(boolean inDuet) {
        this.inDuet = inDuet;
    }

    public long getOfficialMusicalId() {
        return officialMusicalId;
    }

    public void setOfficialMusicalId(long officialMusicalId) {
        this.officialMusicalId = officialMusicalId;
    }

    public String getOfficialMusicalIdStr() {
        return officialMusicalIdStr;
    }

    public void setOfficialMusicalIdStr(String officialMusicalIdStr) {
        this.officialMusicalIdStr = officialMusicalIdStr;
    }

    public long getShownType() {
        return shownType;
    }

    public void setShownType(long shownType) {
        this.shownType = shownType;
    }

    public String[] getPromotedRegions() {
        return promotedRegions;
    }

    public void setPromotedRegions(String[] promotedRegions) {
        this.promotedRegions = promotedRegions;
    }

    public String getShareUri() {
        return shareUri;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }
}
