/*
 * Carries one track tag (id, name, display name, cover URI, region code, display order and
 * visibility) as a serializable bean. Unknown JSON fields are ignored on read, and the display
 * name falls back to the plain name.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackTagDTO implements Serializable {

	private String coverUri;

	private String displayName;

	private String name;

	/**
	 * Primitive, like sequence and visible, so values that are absent or never set read as 0 or
	 * false rather than null.
	 */
	private int regionCode;

	private int sequence;

	private Long tagId;

	private boolean visible;

	public TrackTagDTO() {
		super();
	}

	public String getCoverUri() {
		return coverUri;
	}

	/**
	 * Returns name when the stored display name is null, empty or only whitespace. For example,
	 * displayName "  " with name "jazz" gives "jazz". toString prints the raw field, not this
	 * result.
	 */
	public String getDisplayName() {
		return displayName == null || displayName.trim().isEmpty() ? name : displayName;
	}

	public String getName() {
		return name;
	}

	public int getRegionCode() {
		return regionCode;
	}

	public int getSequence() {
		return sequence;
	}

	public Long getTagId() {
		return tagId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return "TrackTagDTO{" + "tagId=" + tagId + ", name='" + name + '\'' + ", displayName='" + displayName + '\'' + ", coverUri='" + coverUri + '\'' + ", regionCode=" + regionCode + ", sequence=" + sequence
				+ ", visible=" + visible + '}';
	}
}
