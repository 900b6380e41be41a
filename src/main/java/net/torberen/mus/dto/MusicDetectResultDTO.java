/*
 * Holds a detection outcome: an int result code, an optional TrackDTO and a nullable expiry value.
 * setTrackDTO and setTrack both write the same track field.
 */
package net.torberen.mus.dto;

public class MusicDetectResultDTO {
	private int result;
	private TrackDTO track;
	private Long expiredAt;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public TrackDTO getTrack() {
		return track;
	}

	public void setTrackDTO(TrackDTO track) {
		this.track = track;
	}

	public void setTrack(TrackDTO track) {
		this.track = track;
	}

	public Long getExpiredAt() {
		return expiredAt;
	}

	public void setExpiredAt(Long expiredAt) {
		this.expiredAt = expiredAt;
	}
}
