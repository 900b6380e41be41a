package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The song of a track; unknown JSON fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SongDTO extends ForeignObjectBase {
	private Long songId;
	private String title;

	public Long getSongId() {
		return songId;
	}

	public String getTitle() {
		return title;
	}

	public void setSongId(Long songId) {
		this.songId = songId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
