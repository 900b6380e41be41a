/*
 * Persists one content category as delivered by the server's tag response: names, ordering index,
 * colour, detail URL, contributor handle, badge and tag names, description and four resource URLs.
 * fromTagBean copies these from a CategoryTagBean, taking the description from the tag bean itself
 * and everything else from its CategoryExtBean. The isChecked flag lives only in memory as
 * selection state, and LiveCategory reuses this mapping under its own table.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.CategoryExtBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;

import java.io.Serializable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_CATEGORY")
public class Category implements Serializable {
    /**
     * Local row key generated on insert; the server's identifier is categoryId, which is unique
     * across the table.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "CATEGORY_NAME")
    private String categoryName;

    @DatabaseField(columnName = "CATEGORY_DISPLAY_NAME")
    private String displayName;

    @DatabaseField(columnName = "CATEGORY_ENABLED")
    private boolean categoryEnabled;

    @DatabaseField(columnName = "CATEGORY_IDX")
    private int categoryIdx;

    /**
     * Unique index: a second category with the same categoryId is rejected by the database, and a
     * category built from a tag bean without an extension stores 0 here.
     */
    @DatabaseField(columnName = "CATEGORY_ID", uniqueIndex = true)
    private int categoryId;

    @DatabaseField(columnName = "CATEGORY_COLOR")
    private String color;

    @DatabaseField(columnName = "CATEGORY_DETAIL_URL")
    private String detailUrl;

    /**
     * Kept as the raw int from the server; this class gives no meaning to its values.
     */
    @DatabaseField(columnName = "CATEGORY_DERIVED_TYPE")
    private int derivedType;

    @DatabaseField(columnName = "CATEGORY_CONTRIBUTOR_HANDLE")
    private String contributorHandle;

    /**
     * The four resource URL columns take the placeholder, webp, default icon and icon entries of
     * the extension's resource URLs.
     */
    @DatabaseField(columnName = "CATEGORY_PLACEHOLDER")
    private String musicallyPlaceholder;

    @DatabaseField(columnName = "CATEGORY_WEBP")
    private String musicallyWebp;

    @DatabaseField(columnName = "CATEGORY_ICON_DEFAULT")
    private String musicallyIconDefault;

    @DatabaseField(columnName = "CATEGORY_ICON")
    private String musicallyIcon;

    @DatabaseField(columnName = "CATEGORY_BADGE_NAME")
    private String badgeName;

    @DatabaseField(columnName = "CATEGORY_BADGE_DISPLAY_NAME")
    private String badgeDisplayName;

    @DatabaseField(columnName = "CATEGORY_TAG_NAME")
    private String tagName;

    /**
     * Has no DatabaseField annotation, so ORMLite neither writes nor loads it; it is false on
     * every row read back.
     */
    private boolean isChecked;
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Without a category extension it returns a category with only default values: null strings,
     * zero id and index, disabled, and no description.
     */
    public static Category fromTagBean(CategoryTagBean categoryTagBean) {
        Category category = new Category();
        CategoryExtBean categoryExtBean = categoryTagBean.getCategoryExt();
        if(categoryExtBean != null) {
            // The description is read from the tag bean, not the extension, yet is only copied
            // when the extension is present.
            category.setDesc(categoryTagBean.getDesc());
            category.setBadgeName(categoryExtBean.getBadgeName());
            category.setBadgeDisplayName(categoryExtBean.getBadgeDisplayName());
            category.setTagName(categoryExtBean.getTagName());
            category.setCategoryName(categoryExtBean.getCategoryName());
            category.setDisplayName(categoryExtBean.getDisplayName());
            category.setBadgeDisplayName(categoryExtBean.getBadgeDisplayName());
            category.setCategoryEnabled(categoryExtBean.isCategoryEnabled());
            category.setCategoryIdx(categoryExtBean.getCategoryIdx());
            category.setCategoryId(categoryExtBean.getCategoryId());
            category.setColor(categoryExtBean.getColor());
            category.setDetailUrl(categoryExtBean.getDetailUrl());
            category.setDerivedType(categoryExtBean.getDerivedType());
            category.setContributorHandle(categoryExtBean.getContributorHandle());
            // Requires the extension to carry resource URLs, since each of the four URL fields is
            // read from that object.
            category.setMusicallyPlaceholder(categoryExtBean.getResourceUrls().getMusically_placeholder());
            category.setMusicallyWebp(categoryExtBean.getResourceUrls().getMusically_webp());
            category.setMusicallyIconDefault(categoryExtBean.getResourceUrls().getMusically_icon_default());
            category.setMusicallyIcon(categoryExtBean.getResourceUrls().getMusically_icon());
        }

        return category;
    }

    public void setTagName(String s) {
        this.tagName = s;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCategoryEnabled(boolean categoryEnabled) {
        this.categoryEnabled = categoryEnabled;
    }

    public void setCategoryIdx(int categoryIdx) {
        this.categoryIdx = categoryIdx;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDerivedType(int derivedType) {
        this.derivedType = derivedType;
    }

    public String getContributorHandle() {
        return contributorHandle;
    }

    public void setContributorHandle(String contributorHandle) {
        this.contributorHandle = contributorHandle;
    }

    public void setMusicallyPlaceholder(String musicallyPlaceholder) {
        this.musicallyPlaceholder = musicallyPlaceholder;
    }

    public String getMusicallyWebp() {
        return musicallyWebp;
    }

    public void setMusicallyWebp(String musicallyWebp) {
        this.musicallyWebp = musicallyWebp;
    }

    public void setMusicallyIconDefault(String musicallyIconDefault) {
        this.musicallyIconDefault = musicallyIconDefault;
    }

    public String getMusicallyIcon() {
        return musicallyIcon;
    }

    public void setMusicallyIcon(String musicallyIcon) {
        this.musicallyIcon = musicallyIcon;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getBadgeDisplayName() {
        return badgeDisplayName;
    }

    public void setBadgeDisplayName(String badgeDisplayName) {
        this.badgeDisplayName = badgeDisplayName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Declared after the accessors but mapped like the other fields, to CATEGORY_DESC.
     */
    @DatabaseField(columnName = "CATEGORY_DESC")
    private String desc;
}
