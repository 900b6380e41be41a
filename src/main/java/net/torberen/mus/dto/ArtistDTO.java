/*
 * Holds an artist's id, name and banned value for JSON exchange, ignoring unknown properties.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtistDTO extends ForeignObjectBase {
	private Long artistId;
	/**
	 * A primitive int, so an artist read without this field gets 0.
	 */
	private int banned;
	private String name;

	public Long getArtistId() {
		return artistId;
	}


	public int getBanned() {
		return banned;
	}


	public String getName() {
		return name;
	}


	public void setArtistId(Long artistId) {
		this.artistId = artistId;
	}


	public void setBanned(int banned) {
		this.banned = banned;
	}


	public void setName(String name) {
		this.name = name;
	}


}
