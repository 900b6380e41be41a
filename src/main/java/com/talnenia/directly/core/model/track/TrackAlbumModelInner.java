/*
 * Album part of TrackModel; of its five fields, only the thumbnail URI is exposed.
 */
package com.talnenia.directly.core.model.track;

public class TrackAlbumModelInner {
  private String albumId;
  private String source;
  private String foreignId;
  private String title;
  private String thumbnailUri;

  public String getThumbnailUri() {
    return thumbnailUri;
  }
}
