/*
 * Builds ffmpeg command lines for clip cutting, tempo change, GIF, video and PCM conversion, audio
 * mixing, audio/video merging, scaling, slideshows and mash-ups, and passes each string to
 * FfmpegServiceClient.runCommand after logging it. Times in milliseconds become ffmpeg clock text
 * through formatDuration, or seconds through division. Multi-step jobs chain commands through
 * temporary files in StorageDirs directories, join them with FfmpegEditor.batchConcat and then
 * delete the temporaries. The methods marked static synchronized share the class lock, so only one
 * of them runs at a time; the others take no lock. Native libraries are loaded when the class
 * initialises, and a few native entry points are declared.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.FfmpegEditor;
import app.media.FfmpegServiceClient;
import app.media.MusLogger;
import app.media.StorageDirs;
import app.media.StringUtils3;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FFmpegUtils {

    static {
        // Runs once when the class initialises; if either library cannot be loaded, an
        // UnsatisfiedLinkError makes the class unusable, including its methods that only build
        // strings.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("filter");
    }

    /**
     * Returns zero or negative input as "00:00:00". Otherwise it returns a leading space, the
     * clock time and a dot with three-digit milliseconds when there is a remainder. For example,
     * 83500 gives " 00:01:23.500" and 3000 gives " 00:00:03".
     */
    public static String formatDuration(int time) {
        if (time <= 0) {
            return "00:00:00";
        } else {
            StringBuilder sb = new StringBuilder();

            DateFormat sdf = new SimpleDateFormat("KK:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // The lenient Calendar carries the full millisecond count over into seconds, minutes
            // and hours. That is why a single set of the millisecond field gives the whole span.
            cal.set(Calendar.MILLISECOND, time);

            sb.append(' ').append(sdf.format(cal.getTime()));

            if ((time % 1000) > 0) {
                sb.append('.').append(StringUtils3.leftPad(String.valueOf(time % 1000), 3, '0'));
            }
            return sb.toString();
        }
    }

    /**
     * With copyOrAcc true, -ss follows -i and streams are copied without re-encoding; with false,
     * -ss comes before -i and ffmpeg re-encodes. A trimEnd of zero or less adds no -t, so the clip
     * runs to the end of the input. For example, 1500 to 4000 gives -ss 00:00:01.500 and -t
     * 00:00:02.500.
     */
    public static synchronized void cutClip(File inputFile, File clip, int trimStart, int trimEnd, boolean copyOrAcc) {
        StringBuilder stringBuilder = new StringBuilder();
        String videoCmd = "ffmpeg";
        stringBuilder.append(videoCmd);
        if (copyOrAcc) {
            stringBuilder.append(" -i ").append(inputFile.getAbsolutePath());
            stringBuilder.append(" -ss ").append(formatDuration(trimStart));
            // -t takes a length, not an end point, so the end is turned into trimEnd - trimStart.
            if (trimEnd > 0) {
                stringBuilder.append(" -t ").append(formatDuration(trimEnd - trimStart));
            }
            stringBuilder.append(" -c copy ");
        } else {
            stringBuilder.append(" -ss ").append(formatDuration(trimStart));
            stringBuilder.append(" -i ").append(inputFile.getAbsolutePath());
            if (trimEnd > 0) {
                stringBuilder.append(" -t ").append(formatDuration(trimEnd - trimStart));
            }
        }
        stringBuilder.append(" -strict -2 ").append(clip.getAbsolutePath());

        videoCmd = stringBuilder.toString();

        MusLogger.info("musically", videoCmd);
        FfmpegServiceClient.runCommand(videoCmd);
    }

    public static synchronized void changeAudioTempo(File originFile, File outputFile, float temp) {
        StringBuilder stringBuilder = new StringBuilder();
        String audioChangCmd = "ffmpeg";
        stringBuilder.append(audioChangCmd);
        stringBuilder.append(" -y -i ").append(originFile.getAbsolutePath());
        // atempo changes playback speed by the factor temp, and -vn drops any video stream from
        // the output.
        stringBuilder.append(" -strict -2 -filter:a atempo=" + temp + " -vn ").append(outputFile.getAbsolutePath());

        audioChangCmd = stringBuilder.toString();
        MusLogger.info("musically", audioChangCmd);
        FfmpegServiceClient.runCommand(audioChangCmd);
    }

    public static synchronized void convertToGif(String filePath, String outPath, int width, int height, int fps) {
        StringBuilder stringBuilder = new StringBuilder();
        String filterCmd = "ffmpeg ";


        stringBuilder.append(filterCmd);
        stringBuilder.append(" -y -i ").append(filePath);
        stringBuilder.append(" -vf scale=").append(width).append(":").append(height);
        stringBuilder.append(" -r ").append(fps).append(" ");
        // -loop 0 makes the GIF repeat forever.
        stringBuilder.append(" -loop 0 ");
        stringBuilder.append(outPath);

        filterCmd = stringBuilder.toString();

        MusLogger.info("musically", filterCmd);
        FfmpegServiceClient.runCommand(filterCmd);
    }

    /**
     * percent sets the added track's share of the mix, and the louder side is held at volume 2.
     * For example, percent 0.3 gives video 2 and audio 0.6. Percent 0.8 gives 1 - 0.8, rounded to
     * 0.20, so video 0.4 and audio 2.
     */
    public static synchronized void mixAudio(File videoFile, File audioFile, File output, float percent) {
        StringBuilder stringBuilder = new StringBuilder();
        // Rounding through BigDecimal to two places takes away float noise such as 0.19999999
        // before it is scaled.
        BigDecimal b = new BigDecimal(1.0f - percent);
        float videoPercent = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        float videVolume;
        float audiVolume;

        if (percent < 0.5) {
            videVolume = 2f;
            audiVolume = 2 * percent;
        } else if (percent == 0.5f) {
            videVolume = 2f;
            audiVolume = 2f;

        } else if (percent > 0.5f) {
            videVolume = 2f * videoPercent;
            audiVolume = 2f;
        } else {
            videVolume = 2f;
            audiVolume = 2f;
        }
        String audiMixCmd = "ffmpeg ";

        stringBuilder.append(audiMixCmd);
        stringBuilder.append(" -i ").append(videoFile.getAbsolutePath());
        stringBuilder.append(" -i ").append(audioFile.getAbsolutePath());

        stringBuilder.append(" -filter_complex [0:a]volume=");
        stringBuilder.append(videVolume);
        stringBuilder.append("[a0];[1:a]volume=");
        stringBuilder.append(audiVolume);
        // amix ends with the shorter input, and the mixed stream [a] is the only stream mapped
        // into the output, so the output has no video.
        stringBuilder.append("[a1];[a0][a1]amix=inputs=2:duration=shortest:dropout_transition=2[a] ");
        stringBuilder.append(" -ac 2 ");
        stringBuilder.append(" -map [a] ");
        stringBuilder.append(" -y ").append(output.getAbsolutePath());

        audiMixCmd = stringBuilder.toString();

        MusLogger.info("musically", audiMixCmd);
        FfmpegServiceClient.runCommand(audiMixCmd);
    }


    /**
     * The output is deleted first so that an old file is not left in its place. duration is in
     * milliseconds and is cut to whole seconds, so 2500 gives -t 2.
     */
    public static synchronized void imageToVideo(String imagePath, int duration, String outputPath) {
        File output = new File(outputPath);
        if (output != null) {
            output.delete();
        }
        StringBuilder stringBuilder = new StringBuilder();
        String imagVideoCmd = "ffmpeg";

        stringBuilder.append(imagVideoCmd);
        // -loop 1 repeats the single image without end, and the -t below is what stops it.
        stringBuilder.append(" -loop 1 -i ").append(imagePath);
        stringBuilder.append(" -c:v libx264 -strict experimental -t ").append(String.valueOf(duration / 1000));
        stringBuilder.append(" -pix_fmt yuv420p ").append(outputPath);

        imagVideoCmd = stringBuilder.toString();

        MusLogger.info("musically", imagVideoCmd);
        FfmpegServiceClient.runCommand(imagVideoCmd);
    }

    public static native int runFilter(String cmd);


    /**
     * Trims the audio to [start, start + duration] ms as AAC and muxes it with the video, then
     * deletes the trimmed file and returns ffmpeg's exit code. quality 0 copies both streams.
     * Quality 3 and 4 pick slower x264 settings, and any other value uses superfast at crf 25.
     */
    public static int mergeAudioVideo(String videoFile, String audioFile, String merge, long start, int duration, int quality) {
        String audio_trim = trimAudio(audioFile, start, duration);

        StringBuilder stringBuilder = new StringBuilder();
        String audiMixCmd = "ffmpeg";
        stringBuilder.append(audiMixCmd);
        stringBuilder.append(" -i ").append(videoFile);
        stringBuilder.append(" -i ").append(audio_trim);

        // Long clips are moved down to cheaper settings. Above 60000 ms the quality becomes 2, and
        // above 20000 ms it becomes 3, so quality 4 survives only up to 20000 ms.
        if (quality > 2) {
            if (duration > 60000) {
                quality = 2;
            } else if (duration > 20000) {
                quality = 3;
            }
        }
        if (quality == 0) {
            stringBuilder.append(" -c copy ");
        } else {
            stringBuilder.append(" -c:a copy ");

            stringBuilder.append(" -c:v libx264 -profile:v high -level 3.1 ");
            if (quality == 4) {
                stringBuilder.append(" -x264opts scenecut=30:subme=2:trellis=1:keyint=30:min-keyint=30 -bf 3 -refs 4 -rc-lookahead 20 -crf 21 ");
                stringBuilder.append(" -qcomp 0.54 -deblock 0 -nr 400 ");
            } else if (quality == 3) {
                stringBuilder.append(" -x264opts scenecut=30:subme=0:trellis=0:keyint=30:min-keyint=30 -bf 2 -refs 2 -rc-lookahead 10 -crf 22 ");
                stringBuilder.append(" -qcomp 0.55 -deblock 0 -nr 400 ");
            } else {
                stringBuilder.append(" -preset superfast -x264opts keyint=30:min-keyint=30 -crf 25 ");
            }
        }

        // Only the first stream of each input is used: the video's stream 0 and the trimmed
        // audio's stream 0.
        stringBuilder.append(" -map 0:0 -map 1:0 ");

        // faststart moves the index to the front of the file so that playback can begin before the
        // whole file is read.
        stringBuilder.append(" -movflags faststart -use_editlist 0 ");

        stringBuilder.append(merge).append(" -y ");

        audiMixCmd = stringBuilder.toString();

        MusLogger.info("musically", audiMixCmd);
        int ffmpegExitCode = FfmpegServiceClient.runCommand(audiMixCmd);
        FileUtils.deleteQuietly(new File(audio_trim));
        return ffmpegExitCode;
    }

    /**
     * Stream-copies the window into a temporary file with the source's extension, or .m4a, or .mp3
     * when there is none. It then returns the path of an AAC .m4a produced by toAacAudio. The
     * caller owns the returned file and must delete it.
     */
    public static String trimAudio(String pathIn, long start, int duration) {
        File outAudioFile = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + ".m4a");
        File audioTrimFile;
        if (isM4a(pathIn)) {
            audioTrimFile = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + ".m4a");
        } else {
            String ext = FilenameUtils.getExtension(pathIn);
            audioTrimFile = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + "." + (ext.isEmpty() ? "mp3" : ext));
        }

        StringBuilder stringBuilder = new StringBuilder();
        String audioMergeCmd = "ffmpeg";
        stringBuilder.append(audioMergeCmd);
        stringBuilder.append(" -i ").append(pathIn);

        double s = start / 1000.0;

        // Starts are raised to at least 0.01 s. For example, start 2500 and duration 15000 give
        // -ss 2.5 -t 15.0, while start 0 gives -ss 0.01.
        if (s < 0.01) {
            s = 0.01;
        }
        stringBuilder.append(" -ss ").append(s);
        double t = duration / 1000.0;
        stringBuilder.append(" -t ").append(t);
        stringBuilder.append(" -acodec copy ");
        stringBuilder.append(audioTrimFile.getAbsolutePath()).append(" -y");

        audioMergeCmd = stringBuilder.toString();

        MusLogger.info("musically", audioMergeCmd);
        FfmpegServiceClient.runCommand(audioMergeCmd);

        return toAacAudio(audioTrimFile, outAudioFile);
    }

    /**
     * An m4a input is copied to outAudioFile as it is, and any other input is re-encoded to AAC.
     * In both cases audioTrimFile is deleted. If the copy fails, the trimmed file is kept and its
     * path is returned in place of outAudioFile.
     */
    public static String toAacAudio(File audioTrimFile, File outAudioFile) {
        String outAudioPath = null;
        if (isM4a(audioTrimFile.getAbsolutePath())) {
            try {
                FileUtils.copyFile(audioTrimFile, outAudioFile);
            } catch (IOException e) {
                e.printStackTrace();
                return audioTrimFile.getAbsolutePath();
            }
            FileUtils.deleteQuietly(audioTrimFile);
            outAudioPath = outAudioFile.getAbsolutePath();
        } else {

            String mergeCmd = "ffmpeg";
            StringBuilder stringBuilderMerge = new StringBuilder();
            stringBuilderMerge.append(mergeCmd);
            stringBuilderMerge.append(" -i ").append(audioTrimFile.getAbsolutePath());
            stringBuilderMerge.append(" -acodec aac -strict -2 ");
            stringBuilderMerge.append(outAudioFile.getAbsolutePath()).append(" -y");

            mergeCmd = stringBuilderMerge.toString();

            MusLogger.info("musically", mergeCmd);
            FfmpegServiceClient.runCommand(mergeCmd);

            FileUtils.deleteQuietly(audioTrimFile);

            outAudioPath = outAudioFile.getAbsolutePath();
        }
        return outAudioPath;
    }

    /**
     * Checks only the text ending, with no dot, so any path whose name ends in "m4a" counts.
     */
    private static boolean isM4a(String pathIn) {
        return StringUtils3.endsWith(pathIn, "m4a");
    }

    public static void convertToPcm(String inPath, String outPath, int duration, float sampleRate, int channels) {

        StringBuilder stringBuilder = new StringBuilder();
        String cmd = "ffmpeg";
        stringBuilder.append(cmd);
        stringBuilder.append(" -i ").append(inPath);
        // duration goes to -t as given, and ffmpeg reads that value as seconds.
        stringBuilder.append(" -ss 0 -t ").append(duration);

        stringBuilder.append(" -acodec ").append("pcm_s16le");
        stringBuilder.append(" -ar ").append(sampleRate);
        stringBuilder.append(" -ac ").append(channels);
        stringBuilder.append(" ").append(outPath).append(" -y");

        cmd = stringBuilder.toString();

        MusLogger.info("musically", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    /**
     * Re-encodes with ultrafast settings and a keyframe interval of at most 20 frames. It returns
     * true whatever runCommand reports.
     */
    public static boolean transcodeScaled(String videoIn, String videoOut, int width, int height) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(" -i ").append(videoIn);
        sb.append(" -vf scale=").append(width).append(":").append(height)
                .append(" -preset ultrafast")
                .append(" -strict experimental")
                .append(" -x264opts keyint=20:min-keyint=1")
                .append(" ");
        sb.append(videoOut).append(" -y");
        String cmd = sb.toString();
        MusLogger.info("musically", cmd);
        FfmpegServiceClient.runCommand(cmd);
        return true;
    }

    /**
     * progress counts up toward 90 and finally reaches 100 for the running step. min and max give
     * that step's share of the whole job, and the last value is the weight passed to
     * runWithProgress.
     */
    public interface ProgressListener {
        void onProgress(int progress, int index, int min, int max, double percent);
    }

    /**
     * duration is in seconds and is split evenly across the images. For 2 to 10 images, each pair
     * is joined by a crossfade of 2 * min(eachCut / 6, 0.15) s. Clips are shortened by half a fade
     * at each edge that has one, so the total stays at duration. For example, 9 s over 3 images
     * gives eachCut 3 and fades of 0.3, so the clips last 2.85, 2.7 and 2.85. Other counts get
     * plain clips with no fades.
     */
    public static synchronized void composeSlideshow(String videoOut, List<String> pathes, int width, int height, int duration, ProgressListener listener) throws Exception {
        if (pathes == null || pathes.isEmpty()) {
            return;
        }
        final int count = pathes.size();
        float eachCut = (float) duration / (float) count;
        float eachFade = eachCut / 6;
        eachFade = eachFade > 0.15f ? 0.15f : eachFade;
        float eachFadeSeconds = eachFade * 2;

        File outFile = new File(videoOut);
        if (outFile != null) {
            outFile.delete();
        }


        if (count > 1 && count <= 10) {

            // First phase: a still clip for each image, with progress in 0-50. For example, with
            // three images, image 1 covers 16 to 33.
            File[] imageClipVideos = new File[count];
            for (int index = 0; index < count; ++index) {
                File imgPartialVideo = new File(StorageDirs.getTempDir(), "tmp_ss_cut_" + UUID.randomUUID() + ".mp4");
                float cutMShortVideo = (index == 0 || index == count - 1) ? eachCut - eachFade : eachCut - eachFadeSeconds;
                StringBuilder sb = new StringBuilder();
                String cmd = "ffmpeg";
                sb.append(cmd);
                sb.append(" -loop 1 -i ").append(pathes.get(index));
                sb.append(" -t ").append(cutMShortVideo);

                sb.append(" -pix_fmt yuv420p ").append(imgPartialVideo.getAbsolutePath());
                cmd = sb.toString();
                MusLogger.info("musically", "cutVideo " + cmd);
                runWithProgress(cmd, index, (int) ((50.0 / (double) count) * (double) index), (int) ((50.0 / (double) count) * (double) (index + 1)), 3.0, listener);

                imageClipVideos[index] = imgPartialVideo;
            }

            File[] fadeVideoFiles = new File[count - 1];
            // fade transition between each pair of images
            for (int index = 0; index < count - 1; ++index) {
                File fadeVideo = new File(StorageDirs.getTempDir(), "tmp_ss_fade_" + UUID.randomUUID() + ".mp4");
                StringBuilder sb = new StringBuilder();
                String cmd = "ffmpeg";
                sb.append(cmd);
                // A white source fades to black over the fade length and is scaled to width x
                // height, giving an alpha mask that falls from 1 to 0. The mask is merged into
                // image index, which is overlaid on image index + 1, so the first image dissolves
                // into the next.
                sb.append(" -loop 1 -i ").append(pathes.get(index))
                        .append(" -loop 1 -i ").append(pathes.get(index + 1))
                        .append(" -filter_complex").append(" color=white,")
                        .append("fade=out:st=0:d=").append(eachFadeSeconds).append("[aa];")
                        .append("[aa]scale=" + width + "x" + height + ",").append("trim=duration=")
                        .append(eachFadeSeconds)
                        .append("[alpha];")
                        .append("[0:v][alpha]alphamerge[am];")
                        .append("[1:v][am]overlay=0:0").append(" -t ").append(eachFadeSeconds)
                        .append(" ")
                        .append(fadeVideo.getAbsolutePath());
                cmd = sb.toString();
                MusLogger.info("musically", "fadeVideo " + cmd);
                // The fades fill 50-99. With two fades, they cover 50 to 74 and 74 to 99.
                runWithProgress(cmd, index, (int) (50.0 + (49.0 / (double) (count - 1)) * (double) index), (int) (50.0 + (49.0 / (double) (count - 1)) * (double) (index + 1)), 3.0, listener);
                fadeVideoFiles[index] = fadeVideo;
            }

            // concat fade and clips;
            List<File> list = new ArrayList<File>();
            int i = 0;
            // The concatenation order interleaves clip0, fade0, clip1, fade1 and so on. The loop
            // exits with i = count - 1, so the last clip closes the list.
            for (i = 0; i < count - 1; ++i) {
                list.add(imageClipVideos[i]);
                list.add(fadeVideoFiles[i]);
            }
            list.add(imageClipVideos[i]);
            FfmpegEditor.batchConcat(outFile, list);
            for (File deletedFile : imageClipVideos) {
                FileUtils.deleteQuietly(deletedFile);
            }
            for (File deletedFile : fadeVideoFiles) {
                FileUtils.deleteQuietly(deletedFile);
            }
        } else {
            List<File> list = new ArrayList<File>();
            for (int index = 0; index < count; ++index) {
                File imageVideo = new File(StorageDirs.getTempDir(), "tmp_ss_img_" + UUID.randomUUID() + ".mp4");
                StringBuilder sb = new StringBuilder();
                String cmd = "ffmpeg";
                sb.append(cmd);
                sb.append(" -loop 1 -i ").append(pathes.get(index));
                sb.append(" -t ").append(eachCut);
                sb.append(" ").append(imageVideo.getAbsolutePath());
                cmd = sb.toString();
                MusLogger.info("musically", Thread.currentThread().getName() + " imageVideo " + cmd);
                runWithProgress(cmd, index, (int) ((99.0 / (double) count) * (double) index), (int) ((99.0 / (double) count) * (double) (index + 1)), 0.7, listener);
                list.add(new File(imageVideo.getAbsolutePath()));
            }
            FfmpegEditor.batchConcat(new File(videoOut), list);
            for (File deletedFile : list) {
                FileUtils.deleteQuietly(deletedFile);
            }
        }
    }

    /**
     * Told the percentage range that the step just started covers, from progress to progress2.
     */
    public interface RangeProgressListener {
        void onProgress(int progress, int progress2);
    }

    /**
     * Builds a mash-up of musicals shot on the same track: the track's duration (ms) is split
     * evenly across the sources, and each source gives the part at its own place on the track, so
     * the parts join in time with the song. Every part is scaled to width x height. For example,
     * three sources over 15000 ms give 0-5000 of the first, 5000-10000 of the second and
     * 10000-15000 of the third. Cutting reports the ranges up to 90, joining 90 to 100.
     */
    public static synchronized void generateMashup(File output, List<File> sources, int duration, int width, int height,
                                                   RangeProgressListener listener) throws Exception {
        if (sources == null || sources.isEmpty()) {
            throw new IOException("no musical to mash up");
        }
        final int count = sources.size();
        // Integer division. For example, 10000 ms over 3 sources gives parts of 3333 ms each.
        int eachCut = duration / count;
        List<File> parts = new ArrayList<File>();
        try {
            for (int index = 0; index < count; ++index) {
                if (listener != null) {
                    // The ranges are split evenly up to 90 using integer arithmetic. For example,
                    // three sources report 0-30, 30-60 and 60-90.
                    listener.onProgress(90 * index / count, 90 * (index + 1) / count);
                }
                File part = new File(StorageDirs.getTempDir(), "tmp_mashup_" + UUID.randomUUID() + ".mp4");
                int start = eachCut * index;
                // The last part runs to the end of the track, so no milliseconds are lost to the
                // division.
                int length = index == count - 1 ? duration - start : eachCut;
                StringBuilder sb = new StringBuilder();
                sb.append("ffmpeg");
                // -ss is placed before -i, so ffmpeg seeks in the input before decoding this
                // source's slice.
                sb.append(" -ss ").append(formatDuration(start));
                sb.append(" -i ").append(sources.get(index).getAbsolutePath());
                sb.append(" -t ").append(formatDuration(length));
                sb.append(" -vf scale=").append(width).append(":").append(height)
                        .append(" -preset ultrafast")
                        .append(" -strict -2 ");
                sb.append(part.getAbsolutePath()).append(" -y");
                String cmd = sb.toString();
                MusLogger.info("musically", "mashupPart " + cmd);
                FfmpegServiceClient.runCommand(cmd);
                // runCommand's return value is not checked here, so a missing part file is how a
                // failed cut is detected.
                if (!part.exists()) {
                    throw new IOException("mashup part " + index + " failed");
                }
                parts.add(part);
            }
            if (listener != null) {
                listener.onProgress(90, 100);
            }
            // The old output is removed first so that the exists check below reflects only this
            // concat.
            FileUtils.deleteQuietly(output);
            FfmpegEditor.batchConcat(output, parts);
            if (!output.exists()) {
                throw new IOException("mashup concat failed");
            }
        } finally {
            // Runs on success and on failure, so no temporary part survives a thrown exception.
            for (File part : parts) {
                FileUtils.deleteQuietly(part);
            }
        }
    }

    // Runs the command while a background thread reports simulated progress until it finishes.
    private static void runWithProgress(String cmd, final int index, final int min, final int max, final double weight, final ProgressListener listener) {
        final AtomicInteger at = new AtomicInteger(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (at.incrementAndGet() < 90) {
                    if (listener != null) {
                        listener.onProgress(at.get(), index, min, max, weight);
                    }
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        FfmpegServiceClient.runCommand(cmd);
        at.set(100);
        if (listener != null) {
            listener.onProgress(at.get(), index, min, max, weight);
        }
    }

    /**
     * Only index decides the name. For example, index 4 gives fkffmpeg4.jpg in the image
     * directory. No file is created, and equal indexes give the same path.
     */
    public static String getFrameJpgPath(String videoIn, double time, int index) {

        File jpg = new File(StorageDirs.getImageDir(),
                  "fkffmpeg" + index + ".jpg");
        return jpg.getAbsolutePath();
    }


    public static native int generateTrapVideoClip(String inVideo, String outVideo, long inDuration, long timingInterval, long startTime, int level);

    public static native int webpFilterWithTime(String inPath, String outPath, float time);
}
