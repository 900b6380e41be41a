package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped during parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericTrackDTO extends ForeignTrackDTO {
	/**
	 * Declared here because ForeignTrackDTO has no fields and does not extend ForeignObjectBase.
	 */
	private String source;
	
	/**
	 * 音轨id
	 */
	private String trackId;
	
	/**
	 * 音轨名称
	 */
	private String trackName;
	
	/**
	 * 音轨预览链接
	 */
	private String previewUri;
	
	/**
	 * 艺人id
	 */
	private String artistId;
	
	/**
	 * 艺人名称
	 */
	private String artistName;
	
	/**
	 * 专辑id
	 */
	private String collectionId;
	
	/**
	 * 专辑名称
	 */
	private String collectionName;
	
	/**
	 * 小图链接
	 */
	private String thumbnailUri;

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the trackId
	 */
	public String getTrackId() {
		return trackId;
	}

	/**
	 * @return the trackName
	 */
	public String getTrackName() {
		return trackName;
	}

	/**
	 * @return the previewUri
	 */
	public String getPreviewUri() {
		return previewUri;
	}

	/**
	 * @return the artistId
	 */
	public String getArtistId() {
		return artistId;
	}

	/**
	 * @return the artistName
	 */
	public String getArtistName() {
		return artistName;
	}

	/**
	 * @return the collectionId
	 */
	public String getCollectionId() {
		return collectionId;
	}

	/**
	 * @return the collectionName
	 */
	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * @return the thumbnailUri
	 */
	public String getThumbnailUri() {
		return thumbnailUri;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param trackId the trackId to set
	 */
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	/**
	 * @param trackName the trackName to set
	 */
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	/**
	 * @param previewUri the previewUri to set
	 */
	public void setPreviewUri(String previewUri) {
		this.previewUri = previewUri;
	}

	/**
	 * @param artistId the artistId to set
	 */
	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	/**
	 * @param artistName the artistName to set
	 */
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	/**
	 * @param collectionId the collectionId to set
	 */
	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	/**
	 * @param collectionName the collectionName to set
	 */
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	/**
	 * @param thumbnailUri the thumbnailUri to set
	 */
	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	@Override
	public String toString() {
		// Prints all nine fields in declaration order. Null values appear as the word null because
		// string concatenation renders them that way.
		return "GenericTrackDTO [source=" + source + ", trackId=" + trackId
				+ ", trackName=" + trackName + ", previewUri=" + previewUri
				+ ", artistId=" + artistId + ", artistName=" + artistName
				+ ", collectionId=" + collectionId + ", collectionName="
				+ collectionName + ", thumbnailUri=" + thumbnailUri + "]";
	}

	
	
}
