/*
 * Serializable holder relating a track id to a track-tag id, with its own relation id, an int
 * sequence and an optional full TrackDTO. Each accessor reads or writes one field with no checks.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class TrackTagRelDTO implements Serializable {
	private long relId;
	private long trackTagId;
	private long trackId;
	private int sequence;
	/**
	 * Set separately from trackId: neither setter updates the other, so the two can disagree.
	 */
	private TrackDTO track;

	public long getRelId() {
		return relId;
	}

	public void setRelId(long relId) {
		this.relId = relId;
	}

	public long getTrackTagId() {
		return trackTagId;
	}

	public void setTrackTagId(long trackTagId) {
		this.trackTagId = trackTagId;
	}

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public TrackDTO getTrack() {
		return track;
	}

	public void setTrack(TrackDTO track) {
		this.track = track;
	}

}
