/*
 * Splits MP4 files into single-track video or audio MP4 files with mp4parser, and merges files
 * through FfmpegEditor. Each split method finds a track with findVideoTrack or findAudioTrack,
 * wraps it in a new Movie and writes it with DefaultMp4Builder. On any exception, including a
 * missing track, the method closes its output handles and repeats the job with the matching
 * FfmpegEditor call.
 */
package app.media;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Extracts, separates and merges the tracks of mp4 files.
 */
public class Mp4Splitter {
    public static int defaultValue = 1;

    /**
     * merge multi mp4 file for one mp4 file
     */
    public static void mergeFiles(String fileName, int videoOrientation, File... files) throws Exception{
        // Rebuilds each entry as a File from its absolute path before handing the list to
        // FfmpegEditor.batchConcat, which writes to fileName.
        List<File> fileList = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            fileList.add(new File(files[i].getAbsolutePath()));
        }
        FfmpegEditor.batchConcat(new File(fileName), fileList);
    }

    /**
     * extract video track from mp4 file
     */
    public static Track findVideoTrack(File file) throws IOException {
        // Returns the first track whose handler is "vide", or null when the file has none.
        Movie movie = MovieCreator.build(file.getAbsolutePath()); //read File
        List<Track> originalTracks = movie.getTracks(); //get Tracks of original
        Track videoTrack = null;
        for (Track track : originalTracks) {
            if (track.getHandler().equals("vide")) {
                videoTrack = track;
                break;
            }
        }
        return videoTrack;
    }

    /**
     * extract audio track from mp4 file
     */
    public static Track findAudioTrack(File file) throws IOException {
        // Same scan as findVideoTrack but for handler "soun"; returns null when the file has no
        // audio track.
        Movie movie = MovieCreator.build(file.getAbsolutePath()); //read File
        List<Track> originalTracks = movie.getTracks(); //get Tracks of original
        Track audioTrack = null;
        for (Track track : originalTracks) {
            if (track.getHandler().equals("soun")) {
                audioTrack = track;
                break;
            }
        }
        return audioTrack;
    }

    /**
     * extract the audio stream of a mp4 file into a new mp4 file
     */
    public static void muxAudio(File audioFile, File videoOnlyFile) throws IOException {
        // A null or missing source is ignored and nothing is written.
        if (audioFile == null || !audioFile.exists()) {
            return;
        }
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            Track audioTrack = findAudioTrack(audioFile);
            if (audioTrack != null) {
                Movie movie = new Movie();
                movie.addTrack(audioTrack);
                Container out = new DefaultMp4Builder().build(movie);
                // Writes the audio-only movie into videoOnlyFile, replacing its contents;
                // position(0) makes the container start at the beginning of the file.
                fos = new FileOutputStream(videoOnlyFile);
                fc = fos.getChannel();
                fc.position(0);
                out.writeContainer(fc);
            } else {
                // Thrown so that the no-audio case takes the same ffmpeg fallback as a parse or
                // write failure.
                throw new RuntimeException("Can't find audio from video file:" + audioFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // ffmpeg
            IOUtils.closeQuietly(fc);
            // Handles are closed before ffmpeg writes the same output file, and nulled so that
            // finally has nothing left to close.
            fc = null;
            IOUtils.closeQuietly(fos);
            fos = null;
            FfmpegEditor.extractAudio(audioFile.getAbsolutePath(), videoOnlyFile.getAbsolutePath());
        } finally {
            // Closes whatever the success path opened; IOUtils.closeQuietly ignores null.
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * extract video stream from mp4 video, and mux video stream to new mp4 video
     */
    public static void muxVideo(File audioVideoFile,File videoOnlyMp4File) throws IOException{
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            // Mirrors muxAudio for the first video track, with FfmpegEditor.removeAudio as the
            // fallback.
            Track videoTrack = findVideoTrack(audioVideoFile);
            if (videoTrack != null) {
                Movie movie = new Movie();
                movie.addTrack(videoTrack);
                Container out = new DefaultMp4Builder().build(movie);
                fos = new FileOutputStream(videoOnlyMp4File);
                fc = fos.getChannel();
                fc.position(0);
                out.writeContainer(fc);
            } else {
                throw new RuntimeException("Can't find audio from video file:" + audioVideoFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // ffmpeg
            IOUtils.closeQuietly(fc);
            fc = null;
            IOUtils.closeQuietly(fos);
            fos = null;
            FfmpegEditor.removeAudio(audioVideoFile.getAbsolutePath(), videoOnlyMp4File.getAbsolutePath());
        } finally {
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * split the video and audio streams of a mp4 file into two new mp4 files
     */
    public static void separateTracks(File inputFile, File videoOutputFile, File audioOutputFile) throws IOException {
        // With no input, neither output is written.
        if (inputFile == null || !inputFile.exists()) {
            return;
        }
        FileOutputStream fos = null;
        FileChannel fc = null;
        FileOutputStream fos2 = null;
        FileChannel fc2 = null;
        try {
            // The audio track is looked up only after a video track is found; a file without video
            // goes entirely to the ffmpeg fallback.
            Track videoTrack = findVideoTrack(inputFile);

            if (videoTrack != null) {
                Track audioTrack=findAudioTrack(inputFile);
                Movie movie = new Movie();
                movie.addTrack(videoTrack);
                Container out = new DefaultMp4Builder().build(movie);
                fos = new FileOutputStream(videoOutputFile);
                fc = fos.getChannel();
                fc.position(0);
                out.writeContainer(fc);


                // A file with video but no audio writes only videoOutputFile and leaves
                // audioOutputFile untouched, without an error.
                if(audioTrack!=null){
                    movie = new Movie();
                    movie.addTrack(audioTrack);
                    out = new DefaultMp4Builder().build(movie);
                    fos2=new FileOutputStream(audioOutputFile);
                    fc2=fos2.getChannel();
                    fc2.position(0);
                    out.writeContainer(fc2);
                }
            } else {
                throw new RuntimeException("Can't find video from video file:" + inputFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // ffmpeg
            if (fc != null) {
                // Each handle is closed only if it was opened, so a failure while writing audio
                // also closes the finished video output before ffmpeg writes both files.
                IOUtils.closeQuietly(fc);
                fc = null;
            }
            if (fos != null) {
                IOUtils.closeQuietly(fos);
                fos = null;
            }
            if (fc2 != null) {
                IOUtils.closeQuietly(fc2);
                fc2 = null;
            }
            if (fos2 != null) {
                IOUtils.closeQuietly(fos2);
                fos2 = null;
            }
            // The fallback regenerates both outputs from the input, even when mp4parser had
            // already written the video file.
            FfmpegEditor.removeAudio(inputFile.getAbsolutePath(), videoOutputFile.getAbsolutePath());
            FfmpegEditor.extractAudio(inputFile.getAbsolutePath(), audioOutputFile.getAbsolutePath());
        } finally {
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(fc2);
            IOUtils.closeQuietly(fos2);
        }
    }
}
