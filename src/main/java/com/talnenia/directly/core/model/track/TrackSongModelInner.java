/*
 * Song part of TrackModel; only its title is exposed.
 */
package com.talnenia.directly.core.model.track;

public class TrackSongModelInner {
  private String songId;
  private String source;
  private String foreignId;
  private String title;

  public String getTitle() {
    return title;
  }
}
