/*
 * Jackson-bound description of one track: vendor and vendor-side id, title, artist and album ids
 * and names, cover and clip URIs, and a score. The values are reached through plain getters and
 * setters and can be printed through toString. Unknown JSON properties are ignored, and every
 * field is a reference type, so any value missing from the input stays null.
 */
package com.talnenia.musically.network.domain.inside;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InsideTrack implements Serializable {

	private String vendor;

	/**
	 * Boxed Long rather than long, so an absent id reads back as null instead of zero, and callers
	 * must check it before unboxing.
	 */
	private Long idFromVendor;

	private String title;

	private Long artistId;

	private String artistName;

	private Long albumId;

	private String albumName;

	private String localCoverUri;

	private String clipUri;

	/**
	 * Boxed like the ids, so unboxing a missing score into an int throws NullPointerException.
	 */
	private Integer score;

	public Long getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public Long getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getClipUri() {
		return clipUri;
	}

	public Long getIdFromVendor() {
		return idFromVendor;
	}

	public String getLocalCoverUri() {
		return localCoverUri;
	}

	public Integer getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public String getVendor() {
		return vendor;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistId(Long artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setClipUri(String clipUri) {
		this.clipUri = clipUri;
	}

	public void setIdFromVendor(Long idFromVendor) {
		this.idFromVendor = idFromVendor;
	}

	public void setLocalCoverUri(String localCoverUri) {
		this.localCoverUri = localCoverUri;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	@Override
	public String toString() {
		// String fields are wrapped in quotes and numeric ones are not, so a missing string prints
		// as 'null' with the quotes around it.
		return "InsideTrack{" +
				"vendor='" + vendor + '\'' +
				", idFromVendor=" + idFromVendor +
				", title='" + title + '\'' +
				", artistId=" + artistId +
				", artistName='" + artistName + '\'' +
				", albumId=" + albumId +
				", albumName='" + albumName + '\'' +
				", localCoverUri='" + localCoverUri + '\'' +
				", clipUri='" + clipUri + '\'' +
				", score=" + score +
				'}';
	}
}
