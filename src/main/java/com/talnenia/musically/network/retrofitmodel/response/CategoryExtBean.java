/*
 * Describes one category: its ids, names, colour, contributor, detail URL, tag and badge names,
 * allowed scopes and a nested set of resource URLs. It is a plain Serializable holder with matched
 * getters and setters, so it can be passed whole, nested ResourceUrlsBean included, wherever Java
 * serialization is used. Nothing here validates or links the fields; for example, the enabled flag
 * and the scopes list are stored and returned exactly as given.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class CategoryExtBean implements Serializable {
    private boolean categoryEnabled;
    /**
     * categoryId and categoryIdx are separate ints, both 0 until set; nothing here derives one
     * from the other.
     */
    private int categoryId;
    private int categoryIdx;
    private String categoryName;
    private String color;
    private String contributorHandle;
    private int derivedType;
    private String detailUrl;
    private String displayName;
    private ResourceUrlsBean resourceUrls;
    /**
     * Null until set; getScopes hands back this same list, so callers that edit it change this
     * bean, and serializing the bean requires the list's own class to be Serializable.
     */
    private List<String> scopes;
    private String tagName;
    private String badgeName;
    private String badgeDisplayName;

    public String getBadgeName() {
        return badgeName;
    }

    public String getBadgeDisplayName() {
        return badgeDisplayName;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getCategoryIdx() {
        return this.categoryIdx;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getColor() {
        return this.color;
    }

    public String getContributorHandle() {
        return this.contributorHandle;
    }

    public int getDerivedType() {
        return this.derivedType;
    }

    public String getDetailUrl() {
        return this.detailUrl;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public ResourceUrlsBean getResourceUrls() {
        return this.resourceUrls;
    }

    public List<String> getScopes() {
        return this.scopes;
    }

    public String getTagName() {
        return this.tagName;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which bean-style mappers read
     * as the property categoryEnabled.
     */
    public boolean isCategoryEnabled() {
        return this.categoryEnabled;
    }

    public void setCategoryEnabled(boolean categoryEnabled) {
        this.categoryEnabled = categoryEnabled;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIdx(int categoryIdx) {
        this.categoryIdx = categoryIdx;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContributorHandle(String contributorHandle) {
        this.contributorHandle = contributorHandle;
    }

    public void setDerivedType(int derivedType) {
        this.derivedType = derivedType;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setResourceUrls(ResourceUrlsBean resourceUrls) {
        this.resourceUrls = resourceUrls;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Static, so it can be created without an enclosing CategoryExtBean; it implements
     * Serializable itself so that the outer bean's resourceUrls field can be written out.
     */
    public static class ResourceUrlsBean
            implements Serializable {
        private String musically_icon;
        private String musically_icon_default;
        private String musically_placeholder;
        private String musically_webp;

        /**
         * Accessor names copy the underscored field names, so a bean mapper derives property names
         * such as musically_icon from them, matching the fields.
         */
        public String getMusically_icon() {
            return this.musically_icon;
        }

        public String getMusically_icon_default() {
            return this.musically_icon_default;
        }

        public String getMusically_placeholder() {
            return this.musically_placeholder;
        }

        public String getMusically_webp() {
            return this.musically_webp;
        }

        public void setMusically_icon(String musically_icon) {
            this.musically_icon = musically_icon;
        }

        public void setMusically_icon_default(String musically_icon_default) {
            this.musically_icon_default = musically_icon_default;
        }

        public void setMusically_placeholder(String musically_placeholder) {
            this.musically_placeholder = musically_placeholder;
        }

        public void setMusically_webp(String musically_webp) {
            this.musically_webp = musically_webp;
        }
    }

}
