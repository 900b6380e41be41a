/*
 * Turns a downloaded file into a local track for a musical. The audio is extracted to a temporary
 * m4a and then copied to a file named by its MD5 hash, while the original video is copied under a
 * random name. The existing track is then looked up by the musical's track id, and both local
 * paths are written onto the track and the musical.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.media.MediaFiles;
import app.media.StorageDirs;
import com.talnenia.musically.customview.itemview.MusicalTrackDownloader;
import com.talnenia.musically.musmedia.video.AudioConverter;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.DownloadResult;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class LocalMusicalTrackCreator extends MusicalTrackDownloader {

    public LocalMusicalTrackCreator(Context context, String fullName, String clientTraceId) {
        super(context, fullName, clientTraceId);
    }

    @Override
    protected Track buildTrack(DownloadResult result, Musical musical) {
        File originFile = result.file;
        // Random UUID names keep the video copy and the temporary audio apart from earlier outputs
        // in the shared directories.
        File videoFile = new File(StorageDirs.getVideoDir(),
                UUID.randomUUID().toString() + ".mp4");
        File audioBuffer = new File(StorageDirs.getAudioDir(),
                UUID.randomUUID().toString() + ".m4a");
        Track track = null;
        try {
            // extract the audio, then store it under a name derived from its content
            AudioConverter.convert(originFile, audioBuffer);
            // Naming by content hash means identical audio maps to the same file name, and the
            // copy below overwrites any earlier file with that name.
            File audioFile = new File(StorageDirs.getAudioDir(),
                    MediaFiles.getFileMd5Hex(audioBuffer) + ".m4a");

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(originFile.getAbsolutePath());
            } finally {
                retriever.release();
            }
            FileUtils.copyFile(audioBuffer, audioFile);
            FileUtils.copyFile(originFile, videoFile);
            track = ServiceLocator.getFollowService().findByTrackId(musical.getTrackId());
            track.setLocalSongURL(audioFile.getAbsolutePath());
            musical.setLocalMovieURL(videoFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the temporary extraction is
            // removed either way.
            audioBuffer.delete();
        }
        return track;
    }

}
