/*
 * Holds an album's id, title and thumbnail URI for JSON exchange, plus two boolean flags,
 * ossPushed and s3Pushed, that JSON never carries.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumDTO extends ForeignObjectBase {
	private Long albumId;
	private String thumbnailUri;
	private String title;
	@JsonIgnore
	private boolean ossPushed;
	@JsonIgnore
	private boolean s3Pushed;
	
	public Long getAlbumId() {
		return albumId;
	}

	public String getThumbnailUri() {
		return thumbnailUri;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isOssPushed() {
		return ossPushed;
	}
	
	public boolean isS3Pushed() {
		return s3Pushed;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	
	public void setOssPushed(boolean ossPushed) {
		this.ossPushed = ossPushed;
	}
	
	public void setS3Pushed(boolean s3Pushed) {
		this.s3Pushed = s3Pushed;
	}
	
	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
