/*
 * Combines the video track of one MP4 with the sound track of another audio file into a new MP4,
 * using mp4parser. trimAndMux first runs the audio through an AudioEncoder to cut a window
 * starting at an offset. It then crops whichever track is longer so both end together, writes the
 * result, and removes the temporary audio file. mergeAudioVideo muxes the two tracks as they are.
 * findSampleIndex turns a time in seconds into a sample index for cropping.
 */
package app.media;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

public class MediaCutter {
    private static final String TAG = MediaCutter.class.getSimpleName();

    /**
     * offs is a start offset in milliseconds into the audio. The method returns the encoder's exit
     * value and writes the muxed MP4 to dstPath.
     */
    public static int trimAndMux(String videoPath, String audioPath, int offs, String dstPath) throws Exception {

        FileOutputStream fos = null;
        String audioCopy = null;
        FileChannel fc = null;
        try {
            Movie videoMov = MovieCreator.build(videoPath);

            String ext = StringUtils3.substringAfterLast(audioPath, ".");

            Track videoTrack = null;
            Iterator<Track> iterator = videoMov.getTracks().iterator();
            while (iterator.hasNext()) {
                Track t = iterator.next();
                // Only the first track whose handler is "vide" is used, and any later video tracks
                // are ignored.
                if (t.getHandler().equals("vide")) {
                    videoTrack = t;
                    break;
                }
            }

            AudioEncoder audioEncoder = AudioEncoder.forMimeType(ext);
            audioEncoder.setInputFile(new File(audioPath));
            audioEncoder.setStartTime(offs);
            // The encoder keeps at most 60000 ms of audio from offs. It writes next to the source
            // as audioPath + ".m4a".
            audioEncoder.setDuration(60 * 1000);
            audioEncoder.setOutputFile(new File(audioPath + ".m4a"));
            int ret = audioEncoder.execute();

            audioCopy = audioEncoder.getOutputFile().getAbsolutePath();
            // When the output path differs from audioPath, the encoder has already cut from offs.
            // Resetting offs to 0 stops it from being applied a second time below.
            if (!StringUtils3.equals(audioCopy, audioPath)) {
                // the audio file is replaced
                offs = 0;
            }
            Movie audioMov = MovieCreator.build(audioCopy);

            Track audioTrack = null;
            iterator = audioMov.getTracks().iterator();
            while (iterator.hasNext()) {
                Track t = iterator.next();
                if (t.getHandler().equals("soun")) {
                    audioTrack = t;
                    break;
                }
            }
            Movie out = new Movie();
            // Track durations are in timescale units, so dividing gives seconds. For example,
            // 441000 at a timescale of 44100 is 10.0 s.
            double audioDuration = audioTrack.getDuration() * 1.0d / audioTrack.getTrackMetaData().getTimescale();
            double videoDuration = videoTrack.getDuration() * 1.0d / videoTrack.getTrackMetaData().getTimescale();
            // With a nonzero offset, only the audio from offs onward counts, so the usable length
            // shrinks by offs / 1000 seconds.
            if (offs > 0) {
                audioDuration = audioDuration - (offs / 1000.0);
            }
            int trimStart = 0;
            if (offs > 0) {
                trimStart = findSampleIndex(audioTrack, offs / 1000.0);
            }

            // Whichever track is longer is cropped. When the video is shorter, the audio is cut
            // from trimStart to the sample at video length plus offset, so the kept audio matches
            // the video's length.
            if (videoDuration < audioDuration) {
                // trim audio
                int trimEnd = findSampleIndex(audioTrack, offs > 0 ? (videoDuration + (offs / 1000.0)) : videoDuration);
                CroppedTrack audioCroped = new CroppedTrack(audioTrack, trimStart, trimEnd);
                out.addTrack(audioCroped);
                out.addTrack(videoTrack);
            } else {
                //use the whole audio, trim video
                int trimEnd = findSampleIndex(videoTrack, audioDuration);
                CroppedTrack videoCroped = new CroppedTrack(videoTrack, 0L, trimEnd);
                out.addTrack(videoCroped);
                // With no offset the whole audio track is added. Otherwise the audio runs from
                // trimStart to the last sample index.
                if (offs <= 0) {
                    out.addTrack(audioTrack);
                } else {
                    out.addTrack(new CroppedTrack(audioTrack, trimStart, audioTrack.getSampleDurations().length - 1));
                }
            }

            Container cont = new DefaultMp4Builder().build(out);

            fos = new FileOutputStream(dstPath);
            fc = fos.getChannel();
            // Writing starts at byte 0 of the file opened by FileOutputStream.
            fc.position(0L);
            cont.writeContainer(fc);
            fc.close();
            // Setting these to null after closing stops the finally block from closing them again.
            fc = null;
            fos.close();
            fos = null;

            return ret;

        } finally {
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fos);
            // The temporary encoded audio is deleted even when muxing fails. This happens only
            // when its path differs from audioPath, so the caller's file stays in place.
            if (StringUtils3.isNotBlank(audioCopy)
                    && !StringUtils3.equals(audioCopy, audioPath)) {
                File audioCopyF = new File(audioCopy);
                if (audioCopyF.exists()) {
                    audioCopyF.delete();
                }
            }
        }
    }

    /**
     * The time is converted to timescale units and sample durations are summed until the total
     * reaches it. An exact match returns that sample, and overshooting returns the one before it.
     * For example, with 1024-unit samples, 0.05 s at 44100 is 2205: the sum goes 1024, 2048, then
     * 3072 at index 2, so the result is 1. A target past the end returns 0.
     */
    private static int findSampleIndex(Track track, double timeInSeconds) {
        double targetTimestamp = timeInSeconds * track.getTrackMetaData().getTimescale();
        long tmp = 0;
        int index = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long sampleDuration = track.getSampleDurations()[i];
            tmp += sampleDuration;
            if (tmp > targetTimestamp) {
                index = i;
                if(index > 0) {
                    // the target falls inside this sample, step back to the previous one
                    index -= 1;
                }
                break;
            } else if (tmp == targetTimestamp) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Uses the first video and first sound tracks without cropping. A file that lacks either kind
     * just adds no track of that kind.
     */
    public static void mergeAudioVideo(String videoPath, String audioPath, String dstPath) throws Exception {
        Movie videoMov = MovieCreator.build(videoPath);
        Movie audioMov = MovieCreator.build(audioPath);
        Track videoTrack = null;
        Iterator<Track> iterator = videoMov.getTracks().iterator();
        while (iterator.hasNext()) {
            Track t = iterator.next();
            if (t.getHandler().equals("vide")) {
                videoTrack = t;
                break;
            }
        }
        Track audioTrack = null;
        iterator = audioMov.getTracks().iterator();
        while (iterator.hasNext()) {
            Track t = iterator.next();
            if (t.getHandler().equals("soun")) {
                audioTrack = t;
                break;
            }
        }

        Movie out = new Movie();
        if (videoTrack != null) {
            out.addTrack(videoTrack);
        }
        if (audioTrack != null) {
            out.addTrack(audioTrack);
        }
        Container cont = new DefaultMp4Builder().build(out);

        FileOutputStream fos = new FileOutputStream(dstPath);
        try {
            FileChannel fc = fos.getChannel();
            fc.position(0L);
            cont.writeContainer(fc);
            fc.close();
            fos.close();
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }
}
