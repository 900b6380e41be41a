/*
 * Stores the recommendation data attached to one musical: a recommendation type and reason plus
 * the handle, nickname, icon and user id of one source user. fromMusicalVo takes the musical id
 * from a MusicalVO and passes that VO's explore data to fillFromVo, which fills the remaining
 * fields.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.ExploreMetaVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.io.Serializable;

import app.media.CollectionUtils;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_EXPLORER_META")
public class ExploreMeta implements Serializable {
    @DatabaseField(generatedId = true)
    private Long id;

    /**
     * Not unique, so storing twice for the same musical gives two rows.
     */
    @DatabaseField(columnName = "MUSICAL_ID")
    private Long musicalId;

    @DatabaseField(columnName = "RECOMMEND_TYPE")
    private String recommendType;

    @DatabaseField(columnName = "RECOMMEND_REASON")
    private String recommendReason;

    /**
     * Boxed so it stays null when no source user was given.
     */
    @DatabaseField(columnName = "RECOMMEND_SOURCE_USER_ID")
    private Long recommendSourceUserId;

    @DatabaseField(columnName = "RECOMMEND_SOURCE_HANDLE")
    private String recommendSourceHandle;

    @DatabaseField(columnName = "RECOMMEND_SOURCE_NICK_NAME")
    private String recommendSourceNickName;

    @DatabaseField(columnName = "RECOMMEND_SOURCE_ICON")
    private String recommendSourceIcon;

    /**
     * A null explore VO leaves every recommendation field null, so a musical without explore data
     * still yields a row holding only its musical id.
     */
    private static void fillFromVo(ExploreMeta meta, ExploreMetaVo exploreMetaVo) {
        if(exploreMetaVo != null) {
            meta.setRecommendReason(exploreMetaVo.getRecommendReason());
            meta.setRecommendType(exploreMetaVo.getRecommendType());

            // Only the first source user is copied; with three users listed, the second and third
            // are dropped, and a list that CollectionUtils.isNotEmpty rejects leaves the source
            // fields null.
            if(CollectionUtils.isNotEmpty(exploreMetaVo.getRecommendSourceUsers())) {
                UserVo userVo = exploreMetaVo.getRecommendSourceUsers().get(0);
                meta.setRecommendSourceHandle(userVo.getHandle());
                meta.setRecommendSourceIcon(userVo.getIcon());
                meta.setRecommendSourceNickName(userVo.getNickName());
                meta.setRecommendSourceUserId(userVo.getUserId());
            }
        }
    }

    /**
     * Requires a non-null MusicalVO, since its musical id is read before anything else.
     */
    public static ExploreMeta fromMusicalVo(MusicalVO musicalVO) {
        ExploreMeta meta  = new ExploreMeta();
        meta.setMusicalId(musicalVO.getMusicalId());
        fillFromVo(meta, musicalVO.getExploreMeta());
        return meta;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getRecommendSourceHandle() {
        return recommendSourceHandle;
    }

    public void setRecommendSourceHandle(String recommendSourceHandle) {
        this.recommendSourceHandle = recommendSourceHandle;
    }

    public String getRecommendSourceIcon() {
        return recommendSourceIcon;
    }

    public void setRecommendSourceIcon(String recommendSourceIcon) {
        this.recommendSourceIcon = recommendSourceIcon;
    }

    public void setRecommendSourceNickName(String recommendSourceNickName) {
        this.recommendSourceNickName = recommendSourceNickName;
    }

    public Long getRecommendSourceUserId() {
        return recommendSourceUserId;
    }

    public void setRecommendSourceUserId(Long recommendSourceUserId) {
        this.recommendSourceUserId = recommendSourceUserId;
    }

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }
}
