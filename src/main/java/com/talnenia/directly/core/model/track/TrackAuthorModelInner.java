/*
 * Author part of TrackModel; of its five fields, only the name is exposed.
 */
package com.talnenia.directly.core.model.track;

public class TrackAuthorModelInner {
  private String artistId;
  private String source;
  private String foreignId;
  private String banned;
  private String name;

  public String getName() {
    return name;
  }
}
