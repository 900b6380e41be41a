/*
 * Serializable bundle for creating a musical. It holds the MusicalDTO, a MusicInfoDto and six
 * CloudUploadParam tickets, covering the video, its cover, original cover and preview, and the
 * track cover and preview. Each ticket is an independent nullable field; nothing here links,
 * orders or validates them.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class MusicalCreationDTO implements Serializable {
	/**
	 * Java serialization writes every non-null field, so MusicalDTO, CloudUploadParam and
	 * MusicInfoDto values must themselves be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private MusicalDTO musical;
	private CloudUploadParam videoTicket;
	private CloudUploadParam videoCoverTicket;
	private CloudUploadParam trackCoverTicket;
	private CloudUploadParam trackPreviewTicket;
	private CloudUploadParam videoPreviewTicket;
	private MusicInfoDto musicInfo;
	/**
	 * Kept apart from videoCoverTicket; setting one never fills the other.
	 */
	private CloudUploadParam videoOriginalCoverTicket;

	public CloudUploadParam getVideoTicket() {
		return videoTicket;
	}

	public void setVideoTicket(CloudUploadParam videoTicket) {
		this.videoTicket = videoTicket;
	}

	public CloudUploadParam getVideoCoverTicket() {
		return videoCoverTicket;
	}

	public void setVideoCoverTicket(CloudUploadParam videoCoverTicket) {
		this.videoCoverTicket = videoCoverTicket;
	}

	public CloudUploadParam getTrackCoverTicket() {
		return trackCoverTicket;
	}

	public void setTrackCoverTicket(CloudUploadParam trackCoverTicket) {
		this.trackCoverTicket = trackCoverTicket;
	}

	public CloudUploadParam getTrackPreviewTicket() {
		return trackPreviewTicket;
	}

	public void setTrackPreviewTicket(CloudUploadParam trackPreviewTicket) {
		this.trackPreviewTicket = trackPreviewTicket;
	}

	public CloudUploadParam getVideoPreviewTicket() {
		return videoPreviewTicket;
	}

	public void setVideoPreviewTicket(CloudUploadParam videoPreviewTicket) {
		this.videoPreviewTicket = videoPreviewTicket;
	}

	public MusicalDTO getMusical() {
		return musical;
	}

	public void setMusical(MusicalDTO musical) {
		this.musical = musical;
	}

	public MusicInfoDto getMusicInfo() {
		return musicInfo;
	}

	public void setMusicInfo(MusicInfoDto musicInfo) {
		this.musicInfo = musicInfo;
	}

	public CloudUploadParam getVideoOriginalCoverTicket() {
		return videoOriginalCoverTicket;
	}

	public void setVideoOriginalCoverTicket(
			CloudUploadParam videoOriginalCoverTicket) {
		this.videoOriginalCoverTicket = videoOriginalCoverTicket;
	}
}
