/*
 * Caches one music-detection result for a media file, keyed by its MD5 and unique per matched
 * track id, in the ORMLite table T_TRACK_LICENSE. applyDetectResult copies the request's MD5 and
 * request text and the result's status, matched track and expiry, then saves the row through
 * DaoFactory.getLutDao(). lastUpdateTime holds the result's expiry, and getCurrentLicenseStatus
 * trusts the stored status only until that moment, falling back to 3 afterwards.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.request.MusicInfo;

import java.io.Serializable;

import com.talnenia.musically.musservice.dao.IgnoreNull;
import app.media.DaoFactory;

import net.torberen.mus.dto.MusicDetectResultDTO;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_TRACK_LICENSE")
public class TrackLicense implements Serializable {

    @IgnoreNull
    @DatabaseField(generatedId = true)
    private Long id;

    @IgnoreNull
    @DatabaseField(columnName = "MEDIAMD5")
    private String mediaMD5;

    @IgnoreNull
    @DatabaseField(columnName = "MATCHED_TRACK_ID", uniqueIndex = true)
    private Long matchedTrackId;

    @IgnoreNull
    @DatabaseField(columnName = "AMREQUEST")
    private String amRequest;

    @IgnoreNull
    @DatabaseField(columnName = "LICENSE_STATUS")
    private Integer licenseStatus;

    @IgnoreNull
    @DatabaseField(columnName = "LAST_UPDATE_TIME")
    private Long lastUpdateTime;

    public Long getMatchedTrackId() {
        return matchedTrackId;
    }

    public void setMatchedTrackId(Long matchedTrackId) {
        this.matchedTrackId = matchedTrackId;
    }

    public void setMediaMD5(String mediaMD5) {
        this.mediaMD5 = mediaMD5;
    }

    /**
     * Compares against System.currentTimeMillis, so lastUpdateTime must be epoch milliseconds. For
     * example, with expiry at now plus 1000, the stored status is returned, and once that time
     * passes, 3 is returned. A null status or time also gives 3.
     */
    public Integer getCurrentLicenseStatus() {
        return licenseStatus != null && lastUpdateTime != null
                && System.currentTimeMillis() <= lastUpdateTime ?
                licenseStatus : 3;
    }

    /**
     * Ignores the expiry and substitutes 3 only for a missing status.
     */
    public Integer getLicenseStatus() {
        return licenseStatus == null ? 3 : licenseStatus;
    }

    public void setLicenseStatus(Integer licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public String getAmRequest() {
        // Never returns null, which gives callers "" in place of a missing request.
        return amRequest == null ? "" : amRequest;
    }

    public void setAmRequest(String amRequest) {
        this.amRequest = amRequest;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Both arguments must be non-null. matchedTrackId is only changed when the result carries a
     * track, so a result without one leaves an earlier match in place. Because matchedTrackId has
     * a unique index, two rows cannot share one match.
     */
    public void applyDetectResult(MusicInfo audioServerInfo, MusicDetectResultDTO musicDetectResultDTO) {
        this.setMediaMD5(audioServerInfo.getMd5());
        this.setAmRequest(audioServerInfo.getAmRequest());
        this.setLicenseStatus(musicDetectResultDTO.getResult());
        if (musicDetectResultDTO.getTrack() != null) {
            this.setMatchedTrackId(musicDetectResultDTO.getTrack().getTrackId());
        }
        this.setLastUpdateTime(musicDetectResultDTO.getExpiredAt());
        // persist
        DaoFactory.getLutDao().save(this);
    }
}
