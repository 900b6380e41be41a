/*
 * Holds one music track's catalogue data as a mutable bean of fields with getters and setters.
 * Three getters don't return their field as stored: getSource passes source to
 * StringUtils3.defaultIfNull with "it", and the artwork and preview getters do the same with their
 * paired Uri field. getThumbnailUri and getPreviewUri just call those getters, so each pair is set
 * separately but read back as one merged value. toString prints the raw fields instead of the
 * getter results.
 */
package com.talnenia.musically.network.domain.itune;

import app.media.StringUtils3;

public class ItuneTrack {
    private String trackId;
    private String trackName;
    private String trackViewUrl;
    private String source;
    private String artistId;
    private String artistName;
    private String collectionId;
    private String collectionName;
    private String artworkUrl100;
    /**
     * Read only as the second argument to defaultIfNull in getArtworkUrl100; its own getter does
     * not return this field directly.
     */
    private String thumbnailUri;
    private String previewUrl;
    /**
     * Read only as the second argument to defaultIfNull in getPreviewUrl; getPreviewUri does not
     * return this field directly.
     */
    private String previewUri;
    private Long licensorId;
    private String licensor;
    private Integer labelId;
    private String label;
    /**
     * Starts at 0 rather than null, but setExplicit accepts null, so getExplicit can still return
     * null.
     */
    private Integer explicit = 0;
    /**
     * Boxed, so null until set, and not printed by toString.
     */
    private Long trackIdInMusically;
    /**
     * Primitive, so it reads 0 until set and cannot hold null.
     */
    private long appleSongId;
    private String buyLink;
    private String youtubeLink;


    public String getYoutubeLink() {
        return youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public long getAppleSongId() {
        return appleSongId;
    }

    public void setAppleSongId(long appleSongId) {
        this.appleSongId = appleSongId;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getSource() {
        // The field keeps whatever was set; toString prints that raw value, so a null source shows
        // as null there while this getter goes through defaultIfNull.
        return StringUtils3.defaultIfNull(source, "it");
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackViewUrl() {
        return trackViewUrl;
    }

    public void setTrackViewUrl(String trackViewUrl) {
        this.trackViewUrl = trackViewUrl;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getArtworkUrl100() {
        // artworkUrl100 is the first argument and thumbnailUri the default, so a value from
        // setThumbnailUri reaches callers only through this call.
        return StringUtils3.defaultIfNull(artworkUrl100, thumbnailUri);
    }

    public void setArtworkUrl100(String artworkUrl100) {
        this.artworkUrl100 = artworkUrl100;
    }

    public String getPreviewUrl() {
        return StringUtils3.defaultIfNull(previewUrl, previewUri);
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getThumbnailUri() {
        // Delegates to the artwork getter, so this method and getArtworkUrl100 return the same
        // string.
        return getArtworkUrl100();
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getPreviewUri() {
        // Delegates to getPreviewUrl, so both preview getters return the same string.
        return getPreviewUrl();
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public Long getLicensorId() {
        return licensorId;
    }

    public void setLicensorId(Long licensorId) {
        this.licensorId = licensorId;
    }

    public String getLicensor() {
        return licensor;
    }

    public void setLicensor(String licensor) {
        this.licensor = licensor;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public Integer getExplicit() {
        return explicit;
    }

    public void setExplicit(Integer explicit) {
        // Stores null as given, replacing the 0 default.
        this.explicit = explicit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    @Override
    public String toString() {
        // Uses the raw fields, not the getters, so fallbacks are not applied; trackIdInMusically,
        // appleSongId, buyLink and youtubeLink are left out.
        return "ItuneTrack{" +
                "trackId='" + trackId + '\'' +
                ", trackName='" + trackName + '\'' +
                ", trackViewUrl='" + trackViewUrl + '\'' +
                ", source='" + source + '\'' +
                ", artistId='" + artistId + '\'' +
                ", artistName='" + artistName + '\'' +
                ", collectionId='" + collectionId + '\'' +
                ", collectionName='" + collectionName + '\'' +
                ", artworkUrl100='" + artworkUrl100 + '\'' +
                ", thumbnailUri='" + thumbnailUri + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", previewUri='" + previewUri + '\'' +
                ", licensorId=" + licensorId +
                ", licensor='" + licensor + '\'' +
                ", labelId=" + labelId +
                ", label='" + label + '\'' +
                ", explicit=" + explicit +
                '}';
    }

    public Long getTrackIdInMusically() {
        return trackIdInMusically;
    }

    public void setTrackIdInMusically(Long trackIdInMusically) {
        this.trackIdInMusically = trackIdInMusically;
    }
}
