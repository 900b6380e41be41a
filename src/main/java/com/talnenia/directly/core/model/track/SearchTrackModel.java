/*
 * Read-only track search result exposing artist, name, thumbnail, preview, source and two ids
 * through getters with the same names as those of Track and TrackModel.
 */
package com.talnenia.directly.core.model.track;

import java.util.List;

public class SearchTrackModel {
    private String artistId;
    private String artistName;
    private long trackIdInMusically;
    private String trackId;
    private String collectionId;
    private String collectionName;
    private String trackName;
    private String previewUri;
    private String downloadUri;
    private String thumbnailUri;
    private String source;
    private int explicit;
    private List<Long> regionsOfAvailability;

    public String getArtistName() {
        return artistName;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    /**
     * The String trackId is exposed under the name foreignId.
     */
    public String getForeignId() {
        return trackId;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns trackIdInMusically, so the two id getters do not match the names of the fields they
     * read.
     */
    public long getTrackId() {
        return trackIdInMusically;
    }
}
