/*
 * Holds the values sent when creating a party: title, description, icon, the requesting user and
 * track ids, a fix-track flag, invitee ids and two timing values. It has only paired getters and
 * setters, so whoever builds the request must set each field. Nothing here checks that any field
 * is present or consistent with the others.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

import java.util.List;

public class CreatePartyBody {
    private String partyTitle;
    private String partyDesc;
    private String partyIcon;
    /**
     * Primitive, so an id that was never set reads as 0 rather than null.
     */
    private long userId;
    private long trackId;
    private boolean fixTrack;
    /**
     * Stays null until setInvitees is called; the setter keeps the caller's own list object, so
     * later edits to that list show up in this body.
     */
    private List<Long> invitees;
    private long musicalDuration;
    private long trackStartTime;

    public List<Long> getInvitees() {
        return invitees;
    }

    public long getMusicalDuration() {
        return musicalDuration;
    }

    public String getPartyDesc() {
        return partyDesc;
    }

    public String getPartyIcon() {
        return partyIcon;
    }

    public String getPartyTitle() {
        return partyTitle;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getTrackStartTime() {
        return trackStartTime;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isFixTrack() {
        return fixTrack;
    }

    public void setFixTrack(boolean fixTrack) {
        this.fixTrack = fixTrack;
    }

    public void setInvitees(List<Long> invitees) {
        this.invitees = invitees;
    }

    public void setMusicalDuration(long musicalDuration) {
        this.musicalDuration = musicalDuration;
    }

    public void setPartyDesc(String partyDesc) {
        this.partyDesc = partyDesc;
    }

    public void setPartyIcon(String partyIcon) {
        this.partyIcon = partyIcon;
    }

    public void setPartyTitle(String partyTitle) {
        this.partyTitle = partyTitle;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackStartTime(long trackStartTime) {
        this.trackStartTime = trackStartTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
