/*
 * Loader variant that builds its track from a downloaded video. It splits the audio into a
 * temporary file, checks that the video opens, copies the audio under a content-based name and the
 * video under a random name, and then links both files to the track and the musical.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class Mp4MusicalLoader extends MusicalLoader {

    public Mp4MusicalLoader(Context context, Long musicalId, String source) {
        // No track id is passed, so load always resolves the musical by musicalId.
        super(context, musicalId, null, source);
    }


    @Override
    protected Track extractTrack(DownloadResult result, Musical musical) {
        Track fromTrack = null;

        File videoFile = result.file;
        // A random name gives each load its own video copy, so repeated loads do not overwrite
        // each other.
        File out = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
        File tmpSong = new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");

        try {
            Mp4Splitter.muxAudio(videoFile, tmpSong);
            // Named by the MD5 of its content, so identical audio maps to the same file. The
            // random-named temporary copy is deleted once loading ends.
            File songFile = new File(StorageDirs.getAudioDir(), MediaFiles.getFileMd5Hex(tmpSong) + ".m4a");

            // 视频无法打开时抛出异常
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(videoFile.getAbsolutePath());
            } finally {
                retr.release();
            }

            // Copies are made only after the video has opened successfully, so an unreadable video
            // leaves no copies behind.
            FileUtils.copyFile(tmpSong, songFile);
            FileUtils.copyFile(videoFile, out);

            // The track is found by the musical's local track id. If nothing is found, the
            // exception on the next line is caught and null is returned, which saveTrack reports
            // as an error.
            fromTrack = DaoFactory.getEffectDao().findById(musical.getTrackId());
            fromTrack.setLocalSongURL(songFile.getAbsolutePath());
            musical.setLocalMovieUrl(out.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            tmpSong.delete();
        }

        return fromTrack;
    }


}
