/*
 * Holds one track's data as plain fields with accessors. These are numeric ids, a preview URI and
 * several link strings, nested ArtistBean, SongBean and AlbumBean objects, two push flags, an
 * ordering number, a count and a banned value. It extends ForeignObjectBase.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class TrackBean extends ForeignObjectBase {

    /**
     * trackId and appleSongId are primitive longs, so an unset id reads as 0, not null.
     */
    private long trackId;
    private String previewUri;
    private ArtistBean author;
    private SongBean song;
    private AlbumBean album;
    private boolean ossPushed;
    private boolean s3Pushed;
    private String youtubeLink;
    private String buyLink;
    private long appleSongId;
    private String buyUrl;
    /**
     * The only field with an initializer, so a new instance reports true until set. Being a
     * Boolean, it can also be set to null, and unboxing that into a boolean throws
     * NullPointerException. Callers are better off comparing with Boolean.TRUE.equals.
     */
    private Boolean createdInCn = true;
    private int sequence;
    /**
     * Boxed, unlike sequence, so a missing count stays null and stays distinct from 0; unboxing a
     * null musicalNum throws.
     */
    private Integer musicalNum;
    /**
     * An int rather than a boolean, and this class attaches no meaning to its values.
     */
    private int banned;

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

    public ArtistBean getAuthor() {
        return author;
    }

    public void setAuthor(ArtistBean author) {
        this.author = author;
    }

    public SongBean getSong() {
        return song;
    }

    public void setSong(SongBean song) {
        this.song = song;
    }

    public AlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(AlbumBean album) {
        this.album = album;
    }

    public Boolean getCreatedInCn() {
        return createdInCn;
    }

    public void setCreatedInCn(Boolean createdInCn) {
        this.createdInCn = createdInCn;
    }

    public boolean isOssPushed() {
        return ossPushed;
    }

    public void setOssPushed(boolean ossPushed) {
        this.ossPushed = ossPushed;
    }


    public boolean isS3Pushed() {
        return s3Pushed;
    }

    public void setS3Pushed(boolean s3Pushed) {
        this.s3Pushed = s3Pushed;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Integer getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(Integer musicalNum) {
        this.musicalNum = musicalNum;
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

    public long getAppleSongId() {
        return appleSongId;
    }

    public void setAppleSongId(long appleSongId) {
        this.appleSongId = appleSongId;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }
}
