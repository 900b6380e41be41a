/*
 * Mutable track record with one field for each of the seven getters that SearchTrackModel and
 * TrackModel share, and getters of the same names. Each setter stores its argument unchanged, with
 * no checks. trackId is a primitive long that defaults to 0, while the String fields stay null
 * until they are set.
 */
package com.talnenia.directly.core.model.track;

public class Track {
    private long trackId;
    private String foreignId;
    private String source;
    private String artistName;
    private String thumbnailUri;
    private String trackName;
    private String previewUri;

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }
}
