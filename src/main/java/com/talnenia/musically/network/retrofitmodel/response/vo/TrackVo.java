/*
 * Holds one track record as a mutable bean: each private field is read and written only through
 * its own getter and setter pair, with no validation, no defaults beyond Java's, and no links
 * between fields. Nested artist, song and album objects are stored by reference, so a caller that
 * changes them after setting them changes this track too. Because the class is Serializable, Java
 * serialization of an instance also needs the objects in those reference fields to be serializable
 * at run time.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class TrackVo implements Serializable {

  private long trackId;
  private String previewUri;
  private ArtistVo author;
  private SongVo song;
  private AlbumVo album;
  /**
   * buyUrl and buyLink are separate fields; nothing here copies one into the other.
   */
  private String buyUrl;
  private String buyLink;
  private String youtubeLink;
  /**
   * Boxed, unlike the primitive fields, so it stays null when never set; unboxing it into an int
   * without a check throws NullPointerException.
   */
  private Integer musicalNum;
  private Integer sequence;
  /**
   * Primitive, so an unset value reads as 0.
   */
  private int banned;
  private String foreignId;
  private String source;
  private long appleSongId;

  public long getTrackId() {
    return trackId;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }

  public String getPreviewUri() {
    return previewUri;
  }

  public void setPreviewUri(String previewUri) {
    this.previewUri = previewUri;
  }

  public ArtistVo getAuthor() {
    return author;
  }

  public void setAuthor(ArtistVo author) {
    this.author = author;
  }

  public SongVo getSong() {
    return song;
  }

  public void setSong(SongVo song) {
    this.song = song;
  }

  public AlbumVo getAlbum() {
    return album;
  }

  public void setAlbum(AlbumVo album) {
    this.album = album;
  }

  public String getBuyUrl() {
    return buyUrl;
  }

  public void setBuyUrl(String buyUrl) {
    this.buyUrl = buyUrl;
  }

  public String getBuyLink() {
    return buyLink;
  }

  public void setBuyLink(String buyLink) {
    this.buyLink = buyLink;
  }

  public String getYoutubeLink() {
    return youtubeLink;
  }

  public void setYoutubeLink(String youtubeLink) {
    this.youtubeLink = youtubeLink;
  }

  public Integer getMusicalNum() {
    return musicalNum;
  }

  public void setMusicalNum(Integer musicalNum) {
    this.musicalNum = musicalNum;
  }

  public Integer getSequence() {
    return sequence;
  }

  public void setSequence(Integer sequence) {
    this.sequence = sequence;
  }

  public int getBanned() {
    return banned;
  }

  public void setBanned(int banned) {
    this.banned = banned;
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

  public long getAppleSongId() {
    return appleSongId;
  }

  public void setAppleSongId(long appleSongId) {
    this.appleSongId = appleSongId;
  }
}
