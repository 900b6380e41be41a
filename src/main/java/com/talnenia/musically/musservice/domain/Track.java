/*
 * Persists one song track in the ORMLite table T_TRACK and builds it from several server shapes
 * (TrackDTO, TrackVo, TrackBean, MusicalVO), from the current user for a recorded or original
 * sound, or from audio files bundled under the app's assets. A track is identified by its server
 * trackId, its generated row id, or the pair of foreignTrackId and trackSource, and both equals
 * and toUniqueKey fall back on that pair. localSongURL is found lazily by looking for a cached
 * copy of songURL, and the setter refuses to overwrite a non-blank value with a blank one.
 * audioStartMs, audioEndMs, trackChanged and fromTrackDetail carry no column annotation, so they
 * are never stored in the table. buildPurchaseUrl turns the artist, title and album names into a
 * store search link for the user's country.
 */
package com.talnenia.musically.musservice.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.R;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.TrackBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import app.media.AppGlobals;
import com.talnenia.musically.musservice.dao.IgnoreNull;
import app.media.DaoFactory;
import app.media.EventLogger;
import app.media.FileCacheResolver;
import app.media.MediaFiles;
import app.media.ServerConfigCache;
import app.media.StorageDirs;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.UriUtils;

import net.torberen.mus.dto.TrackDTO;
import net.torberen.mus.util.TrackConstants;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_TRACK")
public class Track implements Serializable, Cloneable {
    /**
     * Server-side id. The unique index allows at most one row per server id, while tracks built
     * locally by createClip, embeddedMusic or withOriginalSound leave it null.
     */
    @DatabaseField(columnName = "TRACK_ID", uniqueIndex = true)
    private Long trackId;

    @DatabaseField(columnName = "TRACK_SOURCE")
    private String trackSource;

    @DatabaseField(columnName = "FOREIGN_TRACK_ID", index = true)
    private String foreignTrackId;

    /**
     * Filled in by ORMLite on insert. equals only compares it when it is above 0.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "FOLLOWED")
    private boolean followed;

    @DatabaseField(columnName = "SONG_ID", index = true)
    private Long songId;

    @DatabaseField(columnName = "FOREIGN_SONG_ID", index = true)
    private String foreignSongId;

    @DatabaseField(columnName = "SONG_TITLE", width = 500)
    private String songTitle;

    @DatabaseField(columnName = "YOUTUBE_URL", width = 500)
    private String youtubeLink;

    /**
     * A value of 0 or less counts as having no such id in isYoutubeOnly.
     */
    @DatabaseField(columnName = "APPLE_SONG_ID")
    private long appleSongId;

    @DatabaseField(columnName = "SONG_BUY_URL", width = 500)
    private String songBuyURL;

    @DatabaseField(columnName = "SONG_URL", width = 500)
    private String songURL;

    @DatabaseField(columnName = "MEDIAMD5")
    private String mediaMD5;

    @IgnoreNull
    @DatabaseField(columnName = "LOCAL_SONG_URL", width = 500)
    private String localSongURL;

    @DatabaseField(columnName = "ARTIST_ID", index = true)
    private Long artistId;

    @DatabaseField(columnName = "FOREIGN_ARTIST_ID", index = true)
    private String foreignArtistId;

    @DatabaseField(columnName = "ARTIST_NAME")
    private String artistName;

    @DatabaseField(columnName = "ALBUM_ID", index = true)
    private Long albumId;

    @DatabaseField(columnName = "FOREIGN_ALBUM_ID", index = true)
    private String foreignAlbumId;

    @DatabaseField(columnName = "ALBUM_TITLE")
    private String albumTitle;

    @DatabaseField(columnName = "ALBUM_COVER_URL", width = 500)
    private String albumCoverURL;

    /**
     * Stored as an int. isBanned treats any positive value as banned and 0 or a negative value as
     * not banned.
     */
    @DatabaseField(columnName = "BANNED")
    private int banned;

    @DatabaseField(columnName = "LICENSOR_ID")
    private Long licensorId;

    @DatabaseField(columnName = "LICENSOR", width = 500)
    private String licensor;

    /**
     * Starts at 0. Only fromTrackDto overwrites it, so tracks built by the other factories keep 0
     * unless the setter is called.
     */
    @DatabaseField(columnName = "LABEL_ID")
    private Integer labelId = 0;

    @DatabaseField(columnName = "LABEL", width = 500)
    private String label;

    @DatabaseField(columnName = "EXPLICIT")
    private Integer explicit = 0;

    /**
     * Playback window in milliseconds, kept only on the object and not in the table. createClip
     * sets the end to the duration it is given, and withOriginalSound sets it to 15000.
     */
    private int audioStartMs = 0;

    private int audioEndMs = 0;

    /**
     * A boxed Boolean, so null stands for a state that was never set, apart from true and false.
     */
    private Boolean trackChanged;

    private boolean fromTrackDetail;

    /**
     * Picks the store domain from AppGlobals.getCountry(). Any code not listed, including "US",
     * gives the .com domain. Because a switch on a String dereferences it, getCountry must not
     * return null.
     */
    private static String amazonBaseUrl() {
        String domain;

        switch (AppGlobals.getCountry()) {
            case "US":
                domain = "https://www.amazon.com";
                break;
            case "UK":
                domain = "https://www.amazon.co.uk";
                break;
            case "DE":
                domain = "https://www.amazon.de";
                break;
            case "FR":
                domain = "https://www.amazon.fr";
                break;
            case "ES":
                domain = "https://www.amazon.es";
                break;
            case "IT":
                domain = "https://www.amazon.it";
                break;
            case "JP":
                domain = "https://www.amazon.co.jp";
                break;

            default:
                domain = "https://www.amazon.com";
                break;
        }

        return domain;
    }

    public Track() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public String getTrackSource() {
        return trackSource;
    }

    public void setTrackSource(String trackSource) {
        this.trackSource = trackSource;
    }

    public String getForeignTrackId() {
        return foreignTrackId;
    }

    public void setForeignTrackId(String foreignTrackId) {
        this.foreignTrackId = foreignTrackId;
    }

    public String getForeignSongId() {
        return foreignSongId;
    }

    public void setForeignSongId(String foreignSongId) {
        this.foreignSongId = foreignSongId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongBuyURL() {

        return songBuyURL;

    }

    public void setSongBuyURL(String songBuyURL) {
        this.songBuyURL = songBuyURL;
    }

    public String getSongURL() {
        return songURL;
    }

    public void setSongURL(String songURL) {
        this.songURL = songURL;
    }

    public String getForeignArtistId() {
        return foreignArtistId;
    }

    public void setForeignArtistId(String foreignArtistId) {
        this.foreignArtistId = foreignArtistId;
    }

    /**
     * For example, banned 1 gives true, and banned 0 or -1 gives false.
     */
    public boolean isBanned() {
        return banned > 0;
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

    public String getYoutubeLink() {
        return youtubeLink;
    }

    /**
     * True only when no positive appleSongId is set and a link is present. For example,
     * appleSongId 0 with a non-empty link gives true, and appleSongId 5 gives false whatever the
     * link holds.
     */
    public boolean isYoutubeOnly() {
        return appleSongId <= 0 && !TextUtils.isEmpty(getYoutubeLink());
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public void setAppleSongId(long appleSongId) {
        this.appleSongId = appleSongId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getForeignAlbumId() {
        return foreignAlbumId;
    }

    public void setForeignAlbumId(String foreignAlbumId) {
        this.foreignAlbumId = foreignAlbumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumCoverURL() {
        return albumCoverURL;
    }

    public void setAlbumCoverURL(String albumCoverURL) {
        this.albumCoverURL = albumCoverURL;
    }

    public String getMediaMD5() {
        return mediaMD5;
    }

    public void setMediaMD5(String mediaMD5) {
        this.mediaMD5 = mediaMD5;
    }

    /**
     * Rewrites the size marker in the cover URL for the two known sources. For source "it",
     * ".100x100" with size 300 becomes ".300x300". For source "sd", "_100." becomes "_300.".
     * replaceAll rewrites every match. The rewrite only runs when StringUtils3.indexOf reports a
     * position above 0, so otherwise the URL comes back unchanged. A blank cover gives null, and
     * any other source returns the URL as stored.
     */
    public String getResizedCoverUrl(int size) {
        if (StringUtils3.isBlank(albumCoverURL)) {
            return null;
        } else if (StringUtils3.equals(trackSource, "it")) {
            if (StringUtils3.indexOf(albumCoverURL, 120) > 0) {
                return albumCoverURL.replaceAll("\\.\\d+x\\d+", String.format(".%dx%d", size, size));
            } else {
                return albumCoverURL;
            }
        } else if (StringUtils3.equals(trackSource, "sd")) {
            if (StringUtils3.indexOf(albumCoverURL, 95) > 0) {
                return albumCoverURL.replaceAll("_\\d+\\.", String.format("_%d" + ".", size));
            } else {
                return albumCoverURL;
            }
        } else {
            return albumCoverURL;
        }
    }

    /**
     * Resolves lazily and caches only a hit. A songURL starting with "file:" is taken as a local
     * path as it stands. Any other songURL is mapped to a file in StorageDirs.getCacheDir() named
     * by UriUtils.uniqueFileName. When no file exists, nothing is stored and the disk is checked
     * again on the next call. When the stored value is blank and foreignTrackId or trackSource is
     * blank, the result is null.
     */
    public String getLocalSongURL() {
        if (StringUtils3.isBlank(localSongURL)) {
            if (StringUtils3.isBlank(foreignTrackId) || StringUtils3.isBlank(trackSource)) {
                return null;
            }
            if (StringUtils3.isNotBlank(songURL)) {
                // try find local copy
                File cachedFile;
                if (songURL.startsWith("file:")) {
                    cachedFile = new File(Uri.parse(songURL).getPath());
                } else {
                    cachedFile = new File(StorageDirs.getCacheDir(), UriUtils.uniqueFileName(Uri.parse(songURL)));
                }
                if (cachedFile.exists()) {
                    localSongURL = cachedFile.getAbsolutePath();
                }
            }
        }
        return localSongURL;
    }

    public void setLocalSongURL(String cachedSongUrl) {
        // A blank value never replaces a non-blank one, so this setter cannot clear a known local
        // path. A blank value is still stored when the field is already blank.
        if (StringUtils3.isBlank(cachedSongUrl) && StringUtils3.isNotBlank(this.localSongURL)) {
            return;
        }
        this.localSongURL = cachedSongUrl;
    }

    /**
     * The literal "lc" also switches buildPurchaseUrl into its stricter name check.
     */
    public boolean isLocalCopy() {
        return "lc".equals(trackSource);
    }

    public int getAudioStartMs() {
        return audioStartMs;
    }

    public void setAudioStartMs(int audioStartMs) {
        this.audioStartMs = audioStartMs;
    }

    public int getAudioEndMs() {
        return audioEndMs;
    }

    public void setAudioEndMs(int audioEndMs) {
        this.audioEndMs = audioEndMs;
    }

    public Boolean getTrackChanged() {
        return trackChanged;
    }

    public void setTrackChanged(Boolean trackChanged) {
        this.trackChanged = trackChanged;
    }

    public boolean isFromTrackDetail() {
        return fromTrackDetail;
    }

    public void setFromTrackDetail(boolean fromTrackDetail) {
        this.fromTrackDetail = fromTrackDetail;
    }

    /**
     * Returns null for a null DTO. Song, album and author are each optional, and their fields stay
     * null when absent. Only this factory copies licensor, label and explicit, while the others
     * leave labelId and explicit at their default of 0.
     */
    public static Track fromTrackDto(TrackDTO trackDTO) {
        Track track = null;
        if (trackDTO != null) {
            track = new Track();
            track.trackId = trackDTO.getTrackId();
            track.trackSource = trackDTO.getSource();
            track.foreignTrackId = trackDTO.getForeignId();

            track.banned = trackDTO.getBanned();
            track.licensorId = trackDTO.getLicensorId();
            track.licensor = trackDTO.getLicensor();
            track.labelId = trackDTO.getLabelId();
            track.label = trackDTO.getLabel();
            track.explicit = trackDTO.getExplicit();

            if (trackDTO.getSong() != null) {
                track.songId = trackDTO.getSong().getSongId();
                track.foreignSongId = trackDTO.getSong().getForeignId();
                track.songTitle = trackDTO.getSong().getTitle();
            }
            track.songBuyURL = trackDTO.getBuyLink();
            track.songURL = trackDTO.getPreviewUri();
            track.youtubeLink = trackDTO.getYoutubeLink();
            track.appleSongId = trackDTO.getAppleSongId();

            if (trackDTO.getAlbum() != null) {
                track.albumId = trackDTO.getAlbum().getAlbumId();
                track.foreignAlbumId = trackDTO.getAlbum().getForeignId();
                track.albumCoverURL = trackDTO.getAlbum().getThumbnailUri();
                track.albumTitle = trackDTO.getAlbum().getTitle();
            }

            if (trackDTO.getAuthor() != null) {
                track.artistId = trackDTO.getAuthor().getArtistId();
                track.foreignArtistId = trackDTO.getAuthor().getForeignId();
                track.artistName = trackDTO.getAuthor().getName();
            }
        }
        return track;
    }

    /**
     * Mirrors fromTrackDto, except that licensor and label fields are not copied.
     */
    public static Track fromTrackVo(TrackVo trackVo) {
        Track track = null;
        if (trackVo != null) {
            track = new Track();
            track.trackId = trackVo.getTrackId();
            track.trackSource = trackVo.getSource();
            track.foreignTrackId = trackVo.getForeignId();

            track.banned = trackVo.getBanned();

            if (trackVo.getSong() != null) {
                track.songId = trackVo.getSong().getSongId();
                track.foreignSongId = trackVo.getSong().getForeignId();
                track.songTitle = trackVo.getSong().getTitle();
            }
            track.songBuyURL = trackVo.getBuyLink();
            track.songURL = trackVo.getPreviewUri();
            track.youtubeLink = trackVo.getYoutubeLink();
            track.appleSongId = trackVo.getAppleSongId();

            if (trackVo.getAlbum() != null) {
                track.albumId = trackVo.getAlbum().getAlbumId();
                track.foreignAlbumId = trackVo.getAlbum().getForeignId();
                track.albumCoverURL = trackVo.getAlbum().getThumbnailUri();
                track.albumTitle = trackVo.getAlbum().getTitle();
            }

            if (trackVo.getAuthor() != null) {
                track.artistId = trackVo.getAuthor().getArtistId();
                track.foreignArtistId = trackVo.getAuthor().getForeignId();
                track.artistName = trackVo.getAuthor().getName();
            }
        }
        return track;
    }

    /**
     * Same mapping as fromTrackVo, except that the buy link comes from getBuyUrl.
     */
    public static Track fromTrackBean(TrackBean trackBean) {
        Track track = null;
        if (trackBean != null) {
            track = new Track();
            track.trackId = trackBean.getTrackId();
            track.trackSource = trackBean.getSource();
            track.foreignTrackId = trackBean.getForeignId();

            track.banned = trackBean.getBanned();


            if (trackBean.getSong() != null) {
                track.songId = trackBean.getSong().getSongId();
                track.foreignSongId = trackBean.getSong().getForeignId();
                track.songTitle = trackBean.getSong().getTitle();
            }
            track.songBuyURL = trackBean.getBuyUrl();
            track.songURL = trackBean.getPreviewUri();
            track.youtubeLink = trackBean.getYoutubeLink();
            track.appleSongId = trackBean.getAppleSongId();

            if (trackBean.getAlbum() != null) {
                track.albumId = trackBean.getAlbum().getAlbumId();
                track.foreignAlbumId = trackBean.getAlbum().getForeignId();
                track.albumCoverURL = trackBean.getAlbum().getThumbnailUri();
                track.albumTitle = trackBean.getAlbum().getTitle();
            }

            if (trackBean.getAuthor() != null) {
                track.artistId = trackBean.getAuthor().getArtistId();
                track.foreignArtistId = trackBean.getAuthor().getForeignId();
                track.artistName = trackBean.getAuthor().getName();
            }
        }
        return track;
    }

    public static Track fromMusicalVo(MusicalVO musical) {
        // Null when musical is null, and also when fromTrackBean gets a null track.
        return musical != null ? fromTrackBean(musical.getTrack()) : null;
    }

    /**
     * Builds a clip covering 0 to defaultDuration ms. The cover, artist and title come from the
     * current user and stay null when there is none. The mediaMD5 argument becomes the
     * trackSource, and foreignTrackId gets a fresh random UUID, so two clips never match under
     * equals or toUniqueKey.
     */
    public static Track createClip(int defaultDuration, String mediaMD5) {
        Track track = new Track();
        track.setAudioStartMs(0);
        track.setAudioEndMs(defaultDuration);
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null) {
            track.setAlbumCoverURL(user.getIconURL());
            track.setArtistName(user.getHandle());
            track.setSongTitle(AppGlobals.getContext().getString(R.string.original_sound));
        }

        track.setTrackSource(mediaMD5);
        track.setForeignTrackId(UUID.randomUUID().toString());

        return track;
    }

    /**
     * A song bundled with the app: the index-th audio file, in name order, under the assets folder
     * embedded_music. Its foreign id is "MLPredefined_" + (index + 11), the form
     * TrackService.findByForeignTrackId maps back to the index. Null when there is no such file.
     */
    public static Track embeddedMusic(int index) {
        String[] names = embeddedMusicNames();
        // The range check also covers an empty or unreadable assets folder, where names has length
        // 0.
        if (index < 0 || index >= names.length) {
            return null;
        }
        String name = names[index];
        Track track = new Track();
        track.setTrackSource(TrackConstants.SOURCE_EMBEDDED);
        track.setForeignTrackId("MLPredefined_" + (index + 11));
        // Drops only the last extension, and only when the dot is not the first character. For
        // example, "song.mp3" becomes "song", "a.b.mp3" becomes "a.b", and ".mp3" is kept whole.
        int dot = name.lastIndexOf('.');
        track.setSongTitle(dot > 0 ? name.substring(0, dot) : name);
        // The field is blank on a new Track, so this non-blank asset URI is always stored and
        // getLocalSongURL returns it without looking in the cache.
        track.setLocalSongURL("file:///android_asset/embedded_music/" + name);
        return track;
    }

    /**
     * One of the bundled songs, picked at random; null when the app bundles none.
     */
    public static Track randomEmbeddedMusic() {
        String[] names = embeddedMusicNames();
        if (names.length == 0) {
            return null;
        }
        // The length check above keeps the bound of nextInt positive. embeddedMusic lists the
        // assets a second time.
        return embeddedMusic(new Random().nextInt(names.length));
    }

    /**
     * A failed or null listing gives an empty array rather than null. Sorting keeps each index
     * pointing at the same file across calls.
     */
    private static String[] embeddedMusicNames() {
        String[] names = null;
        try {
            names = AppGlobals.getContext().getAssets().list("embedded_music");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Changes and returns the track passed in, or a new one when it is null. It resets the window
     * to 0 to 15000 ms and the source to "os", and fills in the user fields only when a user is
     * signed in. All other fields are kept. buildPurchaseUrl returns null for the "os" source.
     */
    public static Track withOriginalSound(Track track) {
        if (track == null) {
            track = new Track();
        }
        track.setAudioStartMs(0);
        track.setAudioEndMs(15000);
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null) {
            track.setAlbumCoverURL(user.getIconURL());
            track.setArtistName(user.getHandle());
            track.setSongTitle(AppGlobals.getContext().getString(R.string.original_sound));
        }

        track.setTrackSource("os");

        return track;
    }

    /**
     * For example, foreignTrackId "abc" with source "sd" gives "abc:sd", and a null source gives
     * "abc:null". A blank foreign id gives the trackId as text, or "null" when that is null too.
     */
    public static String toUniqueKey(Track track) {
        if (track != null) {
            if (StringUtils2.isNotBlank(track.getForeignTrackId())) {
                return track.getForeignTrackId() + ":" + track.trackSource;
            } else {
                return String.valueOf(track.getTrackId());
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the resolved file even when it is not on disk. The track's local path is set and
     * saved only when the file exists, and track must be non-null in that case.
     */
    public static File attachCachedFile(File remoteResFile, Track track) {
        File cachedFile = FileCacheResolver.resolveCachedFile(remoteResFile);
        if (cachedFile != null && MediaFiles.fileExists(cachedFile.getAbsolutePath())) {
            track.setLocalSongURL(cachedFile.getAbsolutePath());
            // persist
            DaoFactory.getEffectDao().save(track);
        }
        return cachedFile;
    }

    public String buildPurchaseUrl() {
        // No link for a missing source or an original sound.
        if (trackSource == null || trackSource.equals("os")) {
            return null;
        }

        String urlFormat = "%s/s?i=digital-music&k=%s&tag=%s";
        String tagId = ServerConfigCache.getAwsTrackingId("ASSOCIATE_TAG_PLACEHOLDER");

        // For source "lc", a link needs a title and at least one of artist or album, so that the
        // search has more than one term.
        if (trackSource.equals("lc")
                && (StringUtils2.isBlank(getSongTitle()) || (StringUtils2.isBlank(getArtistName()) && StringUtils2.isBlank(getAlbumTitle())))) {
            return null;
        }

        // The query joins artist, title and album with spaces, with nulls turned into "". For
        // example, "A", "B" and a null album give "A B ", which is encoded as "A+B+" because
        // URLEncoder turns spaces into '+'.
        return String.format(urlFormat, amazonBaseUrl(),
                urlEncode(StringUtils2.nullToEmpty(getArtistName())
                        + " " + StringUtils2.nullToEmpty(getSongTitle())
                        + " " + StringUtils2.nullToEmpty(getAlbumTitle())),
                urlEncode(tagId));
    }

    /**
     * Every Java platform supports UTF-8, so the fallback to the default-charset overload only
     * runs on an unexpected failure.
     */
    private String urlEncode(String param) {
        String encode;
        try {
            encode = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            encode = URLEncoder.encode(param);
        }
        return encode;
    }

    @Override
    public String toString() {
        // Lists the stored fields and the playback window. mediaMD5, trackChanged and
        // fromTrackDetail are left out.
        return "Track{" +
                "id=" + id +
                ", trackId=" + trackId +
                ", trackSource='" + trackSource + '\'' +
                ", foreignTrackId='" + foreignTrackId + '\'' +
                ", followed=" + followed +
                ", songId=" + songId +
                ", foreignSongId='" + foreignSongId + '\'' +
                ", songTitle='" + songTitle + '\'' +
                ", youtubeLink='" + youtubeLink + '\'' +
                ", appleSongId='" + appleSongId + '\'' +
                ", songBuyURL='" + songBuyURL + '\'' +
                ", songURL='" + songURL + '\'' +
                ", localSongURL='" + localSongURL + '\'' +
                ", artistId=" + artistId +
                ", foreignArtistId='" + foreignArtistId + '\'' +
                ", artistName='" + artistName + '\'' +
                ", albumId=" + albumId +
                ", foreignAlbumId='" + foreignAlbumId + '\'' +
                ", albumTitle='" + albumTitle + '\'' +
                ", albumCoverURL='" + albumCoverURL + '\'' +
                ", banned=" + banned +
                ", licensorId=" + licensorId +
                ", licensor='" + licensor + '\'' +
                ", labelId=" + labelId +
                ", label='" + label + '\'' +
                ", explicit=" + explicit +
                ", audioStartMs=" + audioStartMs +
                ", audioEndMs=" + audioEndMs +
                '}';
    }

    /**
     * Object.clone copies each field one level deep. All fields are primitives, Strings or boxed
     * numbers, so the copy and the original share no mutable state. A null input is logged and
     * gives null. Track implements Cloneable, so clone does not throw here.
     */
    public static Track deepCopy(Track track) {
        Track clone = null;
        if (track == null) {
            EventLogger.logException("deepClone track==null");
        } else {
            try {
                clone = (Track) track.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clone;
    }

    /**
     * Tries three matches in order: same positive trackId, then same positive row id, then the
     * same foreignTrackId and trackSource pair. For example, two tracks with trackId 7 are equal
     * even if their sources differ. Only the other object's ids are checked for being positive,
     * and Long.equals returns false when this object's id is null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || ! (o instanceof Track)) {
            return false;
        }
        Track another = (Track)o;
        if (another.getTrackId() != null && another.getTrackId() > 0 && another.getTrackId().equals(this.getTrackId())) {
            return true;
        }
        if (another.getId() != null && another.getId() > 0 && another.getId().equals(this.getId())) {
            return true;
        }
        if (TextUtils.isEmpty(another.getTrackSource()) || TextUtils.isEmpty(another.getForeignTrackId())) {
            return false;
        }
        return TextUtils.equals(another.getForeignTrackId(), this.getForeignTrackId()) &&
                TextUtils.equals(another.getTrackSource(), this.getTrackSource());
    }
}
