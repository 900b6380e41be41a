/*
 * Plain mutable holder for one party record. It ties a party id to a user, a track and a musical,
 * and adds a description, an integer status, and insert and update timestamps. Unlike the other
 * types in this package shown alongside it, it has no Jackson annotation and does not implement
 * Serializable.
 */
package net.torberen.mus.dto;

import java.util.Date;

public class PartyDTO {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly, without the accessors.
     */
    Date insertTime;
    /**
     * Ids are primitive longs and read 0 when never set.
     */
    long musicalId;
    String partyDesc;
    long partyId;
    /**
     * A bare int; no meaning is assigned to its values here.
     */
    int status;
    long trackId;
    Date updateTime;
    long userId;

    public Date getInsertTime() {
        return insertTime;
    }

    public long getMusicalId() {
        return musicalId;
    }

    public String getPartyDesc() {
        return partyDesc;
    }

    public long getPartyId() {
        return partyId;
    }

    public int getStatus() {
        return status;
    }

    public long getTrackId() {
        return trackId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public void setMusicalId(long musicalId) {
        this.musicalId = musicalId;
    }

    public void setPartyDesc(String partyDesc) {
        this.partyDesc = partyDesc;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Lists every field as name=value pairs, with only partyDesc quoted.
     */
    @Override
    public String toString() {
        return "PartyDTO{" +
                "partyId=" + partyId +
                ", userId=" + userId +
                ", trackId=" + trackId +
                ", musicalId=" + musicalId +
                ", partyDesc='" + partyDesc + '\'' +
                ", status=" + status +
                ", insertTime=" + insertTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
