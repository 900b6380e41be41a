/*
 * Holds one track: its author, song and album objects, preview and purchase links, push flags,
 * ids, licensing and label data, a count and an explicit value, on top of what ForeignObjectBase
 * supplies. Every member here is a plain field with a getter and a setter, so the only behaviour
 * lies in the starting values. createdInCn starts true and explicit starts 0, while the boxed ids
 * and counts start null.
 */
package net.torberen.mus.dto;

public class TrackDTO extends ForeignObjectBase {
	private ArtistDTO author;
	private SongDTO song;
	private AlbumDTO album;
	private String previewUri;
	private String buyLink;
    private boolean s3Pushed;
    private boolean ossPushed;
	/**
	 * Primitive ids such as trackId and appleSongId read 0 when never set, so an unset id cannot
	 * be told apart from 0.
	 */
	private long trackId;
	/**
	 * Starts true, so a freshly built track reports true until setCreatedInCn changes it; the
	 * setter also accepts null.
	 */
	private Boolean createdInCn = true;
	/**
	 * A plain int that starts at 0; this class does not restrict it to any range.
	 */
	private int banned;
	private int sequence;
	/**
	 * Boxed like labelId, so it stays null until set, unlike the primitive trackId.
	 */
	private Long licensorId;
	private String licensor;
	private Integer labelId;
	private String label;
	/**
	 * Kept apart from buyLink; neither value is derived from or copied to the other.
	 */
	private String buyUrl;
    /**
     * Starts at 0 rather than null, but setExplicit accepts null, after which getExplicit returns
     * null.
     */
    private Integer explicit = 0;

    /**
     * Boxed, so it stays null until set, unlike an int count that would read 0.
     */
    private Integer musicalNum;

    private long appleSongId;
    private String youtubeLink;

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
	


	public ArtistDTO getAuthor() {
		return author;
	}

	public void setAuthor(ArtistDTO author) {
		this.author = author;
	}

	public SongDTO getSong() {
		return song;
	}

	public void setSong(SongDTO song) {
		this.song = song;
	}

	public AlbumDTO getAlbum() {
		return album;
	}

	public void setAlbum(AlbumDTO album) {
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

	public long getAppleSongId() {
		return appleSongId;
	}

	public void setAppleSongId(long appleSongId) {
		this.appleSongId = appleSongId;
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

    public Integer getExplicit() {
        return explicit;
    }

    public void setExplicit(Integer explicit) {
        this.explicit = explicit;
    }
}
