/*
 * Track record that flattens its nested song, author and album parts into the same getters that
 * Track uses.
 */
package com.talnenia.directly.core.model.track;

public class TrackModel {
  private long trackId;
  private String trackIdStr;
  private long sequence;
  private String source;
  private String banned;
  private String foreignId;
  private TrackSongModelInner song;
  private TrackAuthorModelInner author;
  private TrackAlbumModelInner album;
  private String previewUri;
  private String originalPreviewUri;

  /**
   * Each nested getter returns an empty string when its part is null, but can still return null
   * when the part exists and its own field is unset.
   */
  public String getArtistName() {
    return author != null ? author.getName() : "";
  }

  public String getTrackName() {
    return song != null ? song.getTitle() : "";
  }

  public String getThumbnailUri() {
    return album != null ? album.getThumbnailUri() : "";
  }

  public String getForeignId() {
    return foreignId;
  }

  public String getSource() {
    return source;
  }

  public long getTrackId() {
    return trackId;
  }

  public String getPreviewUri() {
    return previewUri;
  }
}
