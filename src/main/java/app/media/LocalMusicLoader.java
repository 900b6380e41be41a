/*
 * Scans the external audio media store and turns each row into a Track with source "lc", a zeroed
 * playback window and the file path as its local URL. A row is kept only when its path ends in mp3
 * or m4a and MediaFiles.fileExists reports the file present, so media-store entries whose files
 * are gone are dropped.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talnenia.musically.musservice.domain.Track;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicLoader {

    /**
     * Loads the local mp3 and m4a tracks that still exist on disk.
     */
    public static List<Track> loadLocalTracks(Context context) {
        List<Track> localTracks = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,//title
                MediaStore.Audio.Media.DURATION,//duration
                MediaStore.Audio.Media.ALBUM,//album
                MediaStore.Audio.Media.ARTIST,//artist
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE
        };

        ContentResolver resolver = context.getContentResolver();

        // No selection, arguments or sort order are given, so every audio row comes back in the
        // provider's default order. A null cursor yields an empty list.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes follow the order of the projection array above, so any
                    // reordering of that array must be matched here.
                    String title = cursor.getString(0);
                    long duration = cursor.getLong(1);
                    String album = cursor.getString(2);
                    String artist = cursor.getString(3);
                    long id = cursor.getLong(4);
                    String onlyPath = cursor.getString(5);
                    Track track = new Track();
                    track.setAudioStartMs(0);
                    track.setAudioEndMs(0);
                    track.setLocalSongURL(onlyPath);
                    track.setSongTitle(title);
                    track.setArtistName(artist);
                    track.setAlbumTitle(album);
                    track.setTrackSource("lc");
                    if (StringUtils3.endsWith(onlyPath, "mp3") || StringUtils3.endsWith(onlyPath, "m4a")) {
                        boolean exist = MediaFiles.fileExists(onlyPath);
                        if (exist) {
                            localTracks.add(track);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed after all rows are read. An empty cursor skips the loop and
            // still reaches this close.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return localTracks;
    }
}
