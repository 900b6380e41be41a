/*
 * Serializable description of a tag. It holds a numeric id, the raw tag text and a display name,
 * several int type codes, contest and duet flags, an ext string, a nested CategoryExtBean,
 * promoted regions, official thumbnail and preview URIs, and a description. The int codes have no
 * constants here, so nothing in this class gives meaning to their values. DiscoverTrendingBean
 * holds a list of these as categoryVOs.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class CategoryTagBean implements Serializable {
    /**
     * serialVersionUID : 1
     */

    private static final long serialVersionUID = 1L;

    private int tagId;
    private String tag;
    private String displayName;
    private boolean inContest;
    private String ext;
    private int promoteType;
    private int tagType;
    private boolean inDuet;
    private int shownType;
    private int derivedType;
    private CategoryExtBean categoryExt;
    /**
     * Wildcard element type, so callers can only treat the entries as Object without a cast.
     */
    private List<?> promotedRegions;
    private String officialMusicalThumbnailUri;
    private String officialMusicalPreviewUri;
    /**
     * Has a getter but no setter, so its value comes only from deserialization filling the field
     * and is otherwise null.
     */
    private String desc;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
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

    public boolean isInContest() {
        return inContest;
    }

    public void setInContest(boolean inContest) {
        this.inContest = inContest;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(int promoteType) {
        this.promoteType = promoteType;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public boolean isInDuet() {
        return inDuet;
    }

    public void setInDuet(boolean inDuet) {
        this.inDuet = inDuet;
    }

    public int getShownType() {
        return shownType;
    }

    public void setShownType(int shownType) {
        this.shownType = shownType;
    }

    public int getDerivedType() {
        return derivedType;
    }

    public void setDerivedType(int derivedType) {
        this.derivedType = derivedType;
    }

    public CategoryExtBean getCategoryExt() {
        return categoryExt;
    }

    public void setCategoryExt(CategoryExtBean categoryExt) {
        this.categoryExt = categoryExt;
    }

    public List<?> getPromotedRegions() {
        return promotedRegions;
    }

    public void setPromotedRegions(List<?> promotedRegions) {
        this.promotedRegions = promotedRegions;
    }

    public String getOfficialMusicalThumbnailUri() {
        return officialMusicalThumbnailUri;
    }

    public void setOfficialMusicalThumbnailUri(String officialMusicalThumbnailUri) {
        this.officialMusicalThumbnailUri = officialMusicalThumbnailUri;
    }

    public String getOfficialMusicalPreviewUri() {
        return officialMusicalPreviewUri;
    }

    public void setOfficialMusicalPreviewUri(String officialMusicalPreviewUri) {
        this.officialMusicalPreviewUri = officialMusicalPreviewUri;
    }

    public String getDesc() {
        return desc;
    }

}
