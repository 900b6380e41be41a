/*
 * Holds one tag record and, nested inside it, a fixed-track record with its own song, author and
 * album records, all as mutable beans with paired getters and setters and no logic between fields.
 * Data goes only through setters into fields and back out through getters, and no method reads
 * another field. Related values are therefore never kept in step here, such as the numeric and
 * string musical ids, or the raw ext string and the extMap object. Every nested class is static
 * and Serializable, so each can be built and serialized on its own without an enclosing instance.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.io.Serializable;
import java.util.List;

public class TrendingTagBean implements Serializable {

  /**
   * Primitive int fields such as this one read as 0 when unset, so an unset value cannot be told
   * apart from a real zero.
   */
  private int tagId;
  private String tag;
  private String displayName;
  private String desc;
  private String videoCaption;
  private String imageUri;
  /**
   * Primitive boolean, so an unset flag reads as false.
   */
  private boolean inContest;
  /**
   * Kept as a raw string independent of extMap; setting one leaves the other unchanged.
   */
  private String ext;
  private ExtMapBean extMap;
  /**
   * Count held as a primitive int, unlike the boxed musicalNum in TrackVo, so a missing count is
   * indistinguishable from 0.
   */
  private int musicalNum;
  private int promoteType;
  private int tagType;
  private boolean inDuet;
  /**
   * Numeric id held beside officialMusicalIdStr; the two are set separately and can disagree, and
   * this one reads 0 when only the string form was set.
   */
  private long officialMusicalId;
  private String officialMusicalIdStr;
  /**
   * Wildcard element type, so callers can read elements only as Object and cannot add anything but
   * null through this reference.
   */
  private List<?> promotedRegions;
  private long promoteTime;
  /**
   * Stored by reference beside the separate numeric contributedBy; nothing here derives one from
   * the other.
   */
  private UserBasicBean contributor;
  private long contributedBy;
  private String officialMusicalThumbnailUri;
  private String officialMusicalPreviewUri;
  private String shareUri;
  private int shownType;

  public String getShareUri() {
    return shareUri;
  }

  public void setShareUri(String shareUri) {
    this.shareUri = shareUri;
  }

  public int getTagId() {
    return tagId;
  }

  public void setTagId(int tagId) {
    this.tagId = tagId;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getVideoCaption() {
    return videoCaption;
  }

  public void setVideoCaption(String videoCaption) {
    this.videoCaption = videoCaption;
  }

  public String getImageUri() {
    return imageUri;
  }

  public void setImageUri(String imageUri) {
    this.imageUri = imageUri;
  }

  public boolean isInContest() {
    return inContest;
  }

  public void setInContest(boolean inContest) {
    this.inContest = inContest;
  }

  public String getExt() {
    return ext;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }

  public ExtMapBean getExtMap() {
    return extMap;
  }

  /**
   * Replaces the whole extMap reference; passing null also makes the nested fixed track
   * unreachable through getExtMap.
   */
  public void setExtMap(ExtMapBean extMap) {
    this.extMap = extMap;
  }

  public int getMusicalNum() {
    return musicalNum;
  }

  public void setMusicalNum(int musicalNum) {
    this.musicalNum = musicalNum;
  }

  public int getPromoteType() {
    return promoteType;
  }

  public void setPromoteType(int promoteType) {
    this.promoteType = promoteType;
  }

  public int getTagType() {
    return tagType;
  }

  public void setTagType(int tagType) {
    this.tagType = tagType;
  }

  public boolean isInDuet() {
    return inDuet;
  }

  public void setInDuet(boolean inDuet) {
    this.inDuet = inDuet;
  }

  public long getOfficialMusicalId() {
    return officialMusicalId;
  }

  public void setOfficialMusicalId(long officialMusicalId) {
    this.officialMusicalId = officialMusicalId;
  }

  public int getShownType() {
    return shownType;
  }

  public void setShownType(int shownType) {
    this.shownType = shownType;
  }

  public long getContributedBy() {
    return contributedBy;
  }

  public void setContributedBy(long contributedBy) {
    this.contributedBy = contributedBy;
  }

  /**
   * Returns only the string form; it is not computed from getOfficialMusicalId.
   */
  public String getOfficialMusicalIdStr() {
    return officialMusicalIdStr;
  }

  public void setOfficialMusicalIdStr(String officialMusicalIdStr) {
    this.officialMusicalIdStr = officialMusicalIdStr;
  }

  /**
   * Returns the stored reference rather than a copy, so a caller holding the list sees the same
   * object this bean holds.
   */
  public List<?> getPromotedRegions() {
    return promotedRegions;
  }

  public void setPromotedRegions(List<?> promotedRegions) {
    this.promotedRegions = promotedRegions;
  }

  public long getPromoteTime() {
    return promoteTime;
  }

  public void setPromoteTime(long promoteTime) {
    this.promoteTime = promoteTime;
  }

  /**
   * Returns the contributor object itself, so edits to it are visible to every holder of this
   * bean.
   */
  public UserBasicBean getContributor() {
    return contributor;
  }

  public void setContributor(UserBasicBean contributor) {
    this.contributor = contributor;
  }


  public String getOfficialMusicalThumbnailUri() {
    return officialMusicalThumbnailUri;
  }

  public void setOfficialMusicalThumbnailUri(String officialMusicalThumbnailUri) {
    this.officialMusicalThumbnailUri = officialMusicalThumbnailUri;
  }

  public String getOfficialMusicalPreviewUri() {
    return officialMusicalPreviewUri;
  }

  public void setOfficialMusicalPreviewUri(String officialMusicalPreviewUri) {
    this.officialMusicalPreviewUri = officialMusicalPreviewUri;
  }

  /**
   * Static nested holder for the extMap value; its only field is the fixed track, which stays null
   * until setFixedTrack is called.
   */
  public static class ExtMapBean implements Serializable {

    private FixedTrackBean fixedTrack;

    public FixedTrackBean getFixedTrack() {
      return fixedTrack;
    }

    /**
     * Stores the given track object by reference; null is accepted and leaves getFixedTrack
     * returning null.
     */
    public void setFixedTrack(FixedTrackBean fixedTrack) {
      this.fixedTrack = fixedTrack;
    }

    /**
     * Unlike TrackVo, keeps trackId as a String alongside a separate trackIdStr, and adds
     * originalPreviewUri beside previewUri; each is set on its own and none is derived from
     * another.
     */
    public static class FixedTrackBean implements Serializable {

      private String previewUri;
      private SongBean song;
      private String trackId;
      private AuthorBean author;
      private AlbumBean album;
      private String source;
      private String trackIdStr;
      private String foreignId;
      /**
       * Primitive here, so an unset sequence reads as 0, whereas the boxed sequence in TrackVo
       * would read as null.
       */
      private int sequence;
      private String originalPreviewUri;
      private String buyLink;
      private String youtubeLink;
      /**
       * The same 0-when-unset rule applies to the int banned flag on this track and on AuthorBean.
       */
      private int banned;

      public String getPreviewUri() {
        return previewUri;
      }

      public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
      }

      public SongBean getSong() {
        return song;
      }

      public void setSong(SongBean song) {
        this.song = song;
      }

      public String getTrackId() {
        return trackId;
      }

      /**
       * Takes the id as text, so the numeric id from TrackVo must be converted by the caller
       * before it is set here.
       */
      public void setTrackId(String trackId) {
        this.trackId = trackId;
      }

      public AuthorBean getAuthor() {
        return author;
      }

      public void setAuthor(AuthorBean author) {
        this.author = author;
      }

      public AlbumBean getAlbum() {
        return album;
      }

      public void setAlbum(AlbumBean album) {
        this.album = album;
      }

      public String getSource() {
        return source;
      }

      public void setSource(String source) {
        this.source = source;
      }

      public String getTrackIdStr() {
        return trackIdStr;
      }

      public void setTrackIdStr(String trackIdStr) {
        this.trackIdStr = trackIdStr;
      }

      public String getForeignId() {
        return foreignId;
      }

      public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
      }

      public int getSequence() {
        return sequence;
      }

      public void setSequence(int sequence) {
        this.sequence = sequence;
      }

      public String getOriginalPreviewUri() {
        return originalPreviewUri;
      }

      public void setOriginalPreviewUri(String originalPreviewUri) {
        this.originalPreviewUri = originalPreviewUri;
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

      public int getBanned() {
        return banned;
      }

      public void setBanned(int banned) {
        this.banned = banned;
      }

      /**
       * Song record for the fixed track; songId is a primitive long that reads 0 when unset, while
       * foreignId and source are free strings.
       */
      public static class SongBean implements Serializable {

        private String foreignId;
        private long songId;
        private String source;
        private String title;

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

        public String getTitle() {
          return title;
        }

        public void setTitle(String title) {
          this.title = title;
        }

        public long getSongId() {
          return songId;
        }

        public void setSongId(long songId) {
          this.songId = songId;
        }
      }

      /**
       * Author record for the fixed track; the artist id is numeric while the other identifiers
       * are strings, and banned reads 0 when never set.
       */
      public static class AuthorBean implements Serializable {

        private long artistId;
        private String foreignId;
        private String name;
        private String source;
        private int banned;

        public String getForeignId() {
          return foreignId;
        }

        public void setForeignId(String foreignId) {
          this.foreignId = foreignId;
        }

        public String getName() {
          return name;
        }

        public void setName(String name) {
          this.name = name;
        }

        public long getArtistId() {
          return artistId;
        }

        public void setArtistId(long artistId) {
          this.artistId = artistId;
        }

        public String getSource() {
          return source;
        }

        public void setSource(String source) {
          this.source = source;
        }

        public int getBanned() {
          return banned;
        }

        public void setBanned(int banned) {
          this.banned = banned;
        }
      }

      /**
       * Album record for the fixed track, with a numeric albumId that reads 0 when unset and a
       * thumbnailUri string stored as given.
       */
      public static class AlbumBean implements Serializable {

        private String foreignId;
        private long albumId;
        private String source;
        private String title;
        private String thumbnailUri;

        public String getForeignId() {
          return foreignId;
        }

        public void setForeignId(String foreignId) {
          this.foreignId = foreignId;
        }

        public long getAlbumId() {
          return albumId;
        }

        public void setAlbumId(long albumId) {
          this.albumId = albumId;
        }

        public String getSource() {
          return source;
        }

        public void setSource(String source) {
          this.source = source;
        }

        public String getTitle() {
          return title;
        }

        public void setTitle(String title) {
          this.title = title;
        }

        public String getThumbnailUri() {
          return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
          this.thumbnailUri = thumbnailUri;
        }
      }
    }
  }
}
