/*
 * Holds one party record: its ids, title, description, icon, owner, track timing, status, insert
 * and update times, invitee ids, a fixTrack flag and a nested TrackBean. Accessors store and
 * return values as given, with two exceptions. getFixTrack turns a missing flag into false, and
 * toString renders every field for logging.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class PartyBean implements Serializable {
    /**
     * Ids are boxed Long, so an absent id stays null, while the int and long fields below default
     * to zero when unset.
     */
    private Long partyId;
    private Long userId;
    private String userName;
    private Long trackId;
    private Long musicalId;
    private String partyTitle;
    private String partyDesc;
    private int trackStartTime;
    private int musicalDuration;
    private String partyIcon;
    /**
     * A plain int code that is not checked here; it is 0 when never set.
     */
    private int status;
    private long insertTime;
    private long updateTime;
    private List<Long> invitees;
    private Boolean fixTrack;
    private TrackBean track;

    /**
     * Unboxes with a null check: a null field yields false instead of a NullPointerException, so
     * callers cannot tell an unset flag from an explicit false.
     */
    public boolean getFixTrack() {
        return fixTrack == null ? false : fixTrack;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<Long> getInvitees() {
        return invitees;
    }

    public int getMusicalDuration() {
        return musicalDuration;
    }

    public Long getMusicalId() {
        return musicalId;
    }

    public String getPartyDesc() {
        return partyDesc;
    }

    public String getPartyIcon() {
        return partyIcon;
    }

    public Long getPartyId() {
        return partyId;
    }

    public String getPartyTitle() {
        return partyTitle;
    }

    public int getStatus() {
        return status;
    }

    public TrackBean getTrack() {
        return track;
    }

    public Long getTrackId() {
        return trackId;
    }

    public int getTrackStartTime() {
        return trackStartTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Accepts null, which getFixTrack later reports as false.
     */
    public void setFixTrack(Boolean fixTrack) {
        this.fixTrack = fixTrack;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setInvitees(List<Long> invitees) {
        this.invitees = invitees;
    }

    public void setMusicalDuration(int musicalDuration) {
        this.musicalDuration = musicalDuration;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public void setPartyDesc(String partyDesc) {
        this.partyDesc = partyDesc;
    }

    public void setPartyIcon(String partyIcon) {
        this.partyIcon = partyIcon;
    }

    public void setPartyId(Long partyId) {
        this.partyId = partyId;
    }

    public void setPartyTitle(String partyTitle) {
        this.partyTitle = partyTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrack(TrackBean track) {
        this.track = track;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setTrackStartTime(int trackStartTime) {
        this.trackStartTime = trackStartTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints fixTrack as stored, so an unset flag shows as null here even though getFixTrack
        // returns false. Strings appear in single quotes, and the nested track is printed by its
        // own toString.
        return "PartyBean{" +
                "partyId=" + partyId +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", trackId=" + trackId +
                ", musicalId=" + musicalId +
                ", partyTitle='" + partyTitle + '\'' +
                ", partyDesc='" + partyDesc + '\'' +
                ", trackStartTime=" + trackStartTime +
                ", musicalDuration=" + musicalDuration +
                ", partyIcon='" + partyIcon + '\'' +
                ", status=" + status +
                ", insertTime=" + insertTime +
                ", updateTime=" + updateTime +
                ", invitees=" + invitees +
                ", fixTrack=" + fixTrack +
                ", track=" + track +
                '}';
    }
}
