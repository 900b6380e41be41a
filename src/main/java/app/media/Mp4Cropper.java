/*
 * Cuts an MP4 file in time with mp4parser. findSyncTime snaps the requested start and end back to
 * sync samples of the video track. Each kept track is then cut by sample index with CroppedTrack,
 * and the rebuilt movie is written to the output path. The output's parent folder is created when
 * missing, and a partly written output is deleted if writing fails.
 */
package app.media;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class Mp4Cropper {
    /**
     * crop video, snapping start and end to sync samples of the video track
     *
     * @param startTime start in milliseconds, not applied if not positive
     * @param endTime end in milliseconds, not applied if not positive
     * @param ignoreAddedTrack whether tracks other than video are kept
     */
    public static void cropVideo(String videoInputFilePath, long startTime, long endTime, String videoOutputFilePath, boolean ignoreAddedTrack) throws IOException {
        File videoOutputFile = new File(videoOutputFilePath);
        if (!videoOutputFile.getParentFile().exists()) {
            videoOutputFile.getParentFile().mkdir();
        }
        DataSource dataSource = new FileDataSourceImpl(new File(videoInputFilePath));
        Movie movie = MovieCreator.build(dataSource);
        // Remove all tracks we will create new tracks from the old
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        List<Track> tracks2 = new LinkedList<>();
        Track videoTrack = null;
        for (Track track : tracks) {
            // Handler "vide" marks video; if there are several video tracks, the last one found
            // drives the sync-time snapping.
            if (track.getHandler().equals("vide")) {
                tracks2.add(track);
                videoTrack = track;
            } else {
                if (ignoreAddedTrack) {
                    tracks2.add(track);
                }
            }
        }
        // Closes the source here because the finally block further down is not reached on this
        // path.
        if (videoTrack == null) {
            dataSource.close();
            throw new RuntimeException("video track not found.");
        }
        double startTimeAdjust = 0;
        if (startTime > 0) {
            // Converts milliseconds to seconds and passes after=false, so the start moves to the
            // sync sample at or before the request. Example: 3100 ms with sync samples at 0, 2 and
            // 4 s becomes 2.0 s.
            startTimeAdjust = findSyncTime(videoTrack, startTime * 1.0 / 1000, false);
        }
        double endTimeAdjust = 0;
        if (endTime > 0) {
            // The end is snapped the same way; in the example above, an end of 4500 ms becomes 4.0
            // s.
            endTimeAdjust = findSyncTime(videoTrack, endTime * 1.0 / 1000, false);
        }
        // Each kept track is cut on its own sample grid using its own timescale, so audio bounds
        // fall on the audio samples nearest the snapped video times.
        for (Track track : tracks2) {
            double currentTime = 0;
            double lastTime = 0;
            int startEntryIndex = 0;
            // These defaults keep the whole track on any side whose bound is not applied.
            int endEntryIndex = track.getSampleDurations().length;
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];

                // currentTime is the start of sample i; the currentTime > lastTime test skips
                // sample 0 and zero-duration samples. The last sample starting at or before the
                // bound wins; for example, samples of 1/30 s with a 2.0 s bound give about index
                // 60.
                if (startTime > 0 && currentTime > lastTime && currentTime <= startTimeAdjust) {
                    // current sample is still before the new starttime
                    startEntryIndex = i;
                }
                if (endTime > 0 && currentTime > lastTime && currentTime <= endTimeAdjust) {
                    // current sample is still before the new endtime
                    endEntryIndex = i;
                }

                lastTime = currentTime;
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            }

            // Wraps the original track, limited to the sample range between the two indices, into
            // the new movie.
            movie.addTrack(new CroppedTrack(track, startEntryIndex, endEntryIndex));
        }

        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = null;
        FileChannel fc = null;
        // On a write failure both handles are closed before the partial output is deleted, and the
        // error is then rethrown; finally closes the input source in every case.
        try {
            fos = new FileOutputStream(videoOutputFile.getAbsolutePath());
            fc = fos.getChannel();
            out.writeContainer(fc);

        } catch (IOException e) {
            IOUtils.closeQuietly(fc);
            fc = null;
            IOUtils.closeQuietly(fos);
            fos = null;

            FileUtils.deleteQuietly(videoOutputFile);

            throw e;
        } finally {
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fos);
            dataSource.close();
        }
    }

    // Returns the first sync time after the given time if after is set, else the last one before it.
    private static double findSyncTime(Track track, double time, boolean after) {
        // An MP4 track without a sync sample table treats every sample as a sync sample, so the
        // requested time is returned unchanged.
        if (track.getSyncSamples() == null || track.getSyncSamples().length == 0) {
            return time;
        }
        double currentTime = 0;
        double lastTime = 0;
        // syncTimes[k] holds the start time of the k-th sync sample; sync sample numbers are
        // sorted, as binarySearch requires.
        double[] syncTimes = new double[track.getSyncSamples().length];

        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), (i + 1)) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                syncTimes[Arrays.binarySearch(track.getSyncSamples(), (i + 1))] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
        }

        // If the first sync time already exceeds the request, lastTime is still 0, so the result
        // is 0 when after is false.
        for (double syncTime : syncTimes) {
            if (syncTime > time) {
                return after ? syncTime : lastTime;
            }
            lastTime = syncTime;
        }

        // A request past every sync sample snaps to the last one.
        return syncTimes[syncTimes.length - 1];
    }
}
