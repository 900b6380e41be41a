/*
 * Stores live categories in T_LIVE_CATEGORY with every column inherited from Category, since
 * ORMLite maps annotated superclass fields as well.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.CategoryExtBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_LIVE_CATEGORY")
public class LiveCategory extends Category {
    /**
     * Unlike Category.fromTagBean, the display name comes from the tag bean itself, and badge
     * names and description are left unset.
     */
    public static LiveCategory fromLiveTagBean(CategoryTagBean bean) {
        LiveCategory category = new LiveCategory();
        CategoryExtBean categoryExtBean = bean.getCategoryExt();
        // Without an extension the result keeps only default values, including a null display
        // name.
        if (categoryExtBean != null) {
            category.setDisplayName(bean.getDisplayName());
            category.setTagName(categoryExtBean.getTagName());
            category.setCategoryName(categoryExtBean.getCategoryName());
            category.setCategoryEnabled(categoryExtBean.isCategoryEnabled());
            category.setCategoryIdx(categoryExtBean.getCategoryIdx());
            // categoryId is unique in this table too, so two categories built without an
            // extension, both holding 0, cannot both be stored.
            category.setCategoryId(categoryExtBean.getCategoryId());
            category.setColor(categoryExtBean.getColor());
            category.setDetailUrl(categoryExtBean.getDetailUrl());
            category.setDerivedType(categoryExtBean.getDerivedType());
            category.setContributorHandle(categoryExtBean.getContributorHandle());

            // Resource URLs are optional here; when absent, the four URL fields stay null.
            if(categoryExtBean.getResourceUrls() != null) {
                category.setMusicallyPlaceholder(categoryExtBean.getResourceUrls().getMusically_placeholder());
                category.setMusicallyWebp(categoryExtBean.getResourceUrls().getMusically_webp());
                category.setMusicallyIconDefault(categoryExtBean.getResourceUrls().getMusically_icon_default());
                category.setMusicallyIcon(categoryExtBean.getResourceUrls().getMusically_icon());
            }
        }

        return category;
    }

}
