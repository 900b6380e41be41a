/*
 * Builds ffmpeg command lines as plain strings, logs each through MusLogger and hands it to
 * FfmpegServiceClient.runCommand. As a VideoSplitTask it replaces clipTo, so the inherited split
 * flow cuts with an ffmpeg stream copy. Every other helper is static and works on paths given by
 * the caller; the two multi-file merges keep their intermediates in StorageDirs.getTempDir(). Long
 * encodes go through runWithProgress, which reports a timed count to an optional ProgressCallback.
 */
package app.media;

import android.media.MediaFormat;

import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

public class FfmpegEditor extends VideoSplitTask {

    static String logFilePath = StorageDirs.getRootDir() + "/ffmpeg.txt";

    /**
     * -ss after -i makes ffmpeg seek at the output stage; -t is a duration, so start 2000 and end
     * 5000 give a -t of 3000 ms formatted by FFmpegUtils. An end of -1 (unset) leaves out -t and
     * the copy runs to the end of the input.
     */
    @Override
    protected void clipTo(File videoFile, File targetFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(videoFile.getAbsolutePath());
        sb.append(" -ss ").append(FFmpegUtils.formatDuration((int) getStartTimeMs()));
        if (getEndTimeMs() > 0) {
            sb.append(" -t ").append(
                    FFmpegUtils.formatDuration((int) getEndTimeMs() - (int) getStartTimeMs()));
        }
        // -c copy takes the streams without re-encoding, and -use_editlist 0 tells the MP4 muxer
        // not to write an edit list.
        sb.append(" -c copy -use_editlist 0 ").append(targetFile.getAbsolutePath());
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }


    /**
     * Joins two files byte-wise through ffmpeg's concat: protocol, copying video and re-encoding
     * audio to AAC with the aac_adtstoasc filter; -y overwrites targetMp4. Both inputs are deleted
     * once runCommand returns.
     */
    public static void concatFiles(String targetMp4, String file1, String file2) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i concat:").append(file1).append("|").append(file2).append("");
        sb.append(" -acodec aac -vcodec copy -bsf aac_adtstoasc -strict -2 ");
        sb.append(targetMp4).append(" -y ");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
        FileUtils.deleteQuietly(new File(file1));
        FileUtils.deleteQuietly(new File(file2));
    }

    /**
     * Merges in passes of at most 9: each pass re-encodes the leading files into a new batch_ temp
     * file and puts it back at the front, so order is kept. With 20 inputs the list shrinks to 12,
     * then 4, then 1. Missing or null entries are dropped first, and a single valid input is not
     * encoded at all.
     */
    public static void batchConcat(File target, List<File> videos) {
        List<File> videoToMerge = new ArrayList<File>();
        StringBuilder sb = new StringBuilder();
        for (File f : videos) {
            if (f != null && f.exists()) {
                videoToMerge.add(f);
            }
        }
        while (videoToMerge.size() > 1) {
            File targetFile = new File(StorageDirs.getTempDir(), "batch_" + UUID.randomUUID() + ".mp4");
            int batchSize = Math.min(videoToMerge.size(), 9);
            List<File> files = new ArrayList<File>(videoToMerge.subList(0, batchSize));
            sb.append("ffmpeg");
            for (File video : files) {
                sb.append(" -i " + video.getAbsolutePath());
            }
            sb.append(" -filter_complex concat=n=" + files.size()
                      + " -vcodec libx264 -preset ultrafast ");
            sb.append(targetFile.getAbsolutePath());
            sb.append(" -y ");

            final String cmd = sb.toString();
            MusLogger.info("videoapp", cmd);
            FfmpegServiceClient.runCommand(cmd);
            videoToMerge.removeAll(files);
            videoToMerge.add(0, targetFile);
            // The builder is shared across passes; without clearing it each command would carry
            // the previous one.
            sb.setLength(0);
        }
        // Moves the one remaining file to target; when the loop never ran this is the caller's own
        // input file, which leaves its old path.
        if (!CollectionUtils.isEmpty(videoToMerge)) {
            videoToMerge.get(0).renameTo(target);
        }
        //删除batch_开头的文件
        MediaFiles.deleteFilesWithPrefix(StorageDirs.getTempDir(), "batch_");
    }

    /**
     * Works in two stages: each input is fitted onto a black targetWidth x targetHeight canvas in
     * its own story_N temp file, then a concat demuxer list joins those files into targetFile, and
     * the temps and the list are deleted.
     */
    public static void mergeScaled(File targetFile, List<File> videosToMerge, int targetWidth, int targetHeight) {
        List<String> temps = new ArrayList<String>();
        int v = 0;
        for (File file : videosToMerge) {
            StringBuilder sb = new StringBuilder();
            String tempZoom = StorageDirs.getTempDir().getAbsolutePath() + "/story_" + (v++) + ".mp4";
            //首先把其中一个视频拉伸成分辨率一致的视频
            sb.append("ffmpeg ");
            sb.append(" -i ").append(file.getAbsolutePath());
            sb.append(" -c:a copy ");
            sb.append(" -vf ");
            sb.append("color=s=").append(targetWidth).append("x").append(targetHeight).append(":c=black[bg];");
            // Scales to targetWidth with height -2, so aspect is kept and the height is made even;
            // setpts restarts timestamps at zero. A 1920x1080 input on a 720x1280 canvas becomes
            // about 720x405, centred vertically.
            sb.append("[0:v]scale=").append(targetWidth).append(":").append(-2).append(",setpts=PTS-STARTPTS[sv];");
            // shortest=1 ends the overlay with the video, since the color source has no end; a
            // scaled height above targetHeight gives a negative offset and the canvas cuts off top
            // and bottom.
            sb.append("[bg][sv]overlay=(W-w)/2:(H-h)/2:shortest=1");
            sb.append(" -strict -2 ");
            sb.append(" -y ");
            sb.append(tempZoom);

            final String zoomCmd = sb.toString();
            MusLogger.info("videoapp", zoomCmd);
            FfmpegServiceClient.runCommand(zoomCmd);
            temps.add(tempZoom);
        }

        StringBuilder sb = new StringBuilder();
        //使用文本文件的方式合并多个文件
        final File mergeFile = new File(StorageDirs.getTempDir(), "merge.txt");
        // Writes one file '<path>' line per temp in input order, the concat demuxer's list format.
        sb.append('\n');
        for (int i = 0; i < temps.size(); i++) {
            sb.append("file '" + temps.get(i) + "'");
            sb.append('\n');
        }

        MediaFiles.writeStringToFile(sb.toString(), mergeFile);
        sb.setLength(0);
        // -safe 0 lets the list hold absolute paths; audio is re-encoded to AAC and video uses the
        // output format's default encoder.
        sb.append("ffmpeg -y -f concat -safe 0 -i ").append(mergeFile.getAbsoluteFile());
        sb.append(" -c:a aac ");
        sb.append(targetFile.getAbsolutePath());

        final String mergeCmd = sb.toString();
        MusLogger.info("videoapp", mergeCmd);
        FfmpegServiceClient.runCommand(mergeCmd);

        for (String temp : temps) {
            FileUtils.deleteQuietly(new File(temp));
        }
        FileUtils.deleteQuietly(mergeFile);
    }

    /**
     * -vn drops video and audio is re-encoded to AAC; -strict -2 admits ffmpeg's experimental
     * encoders.
     */
    public static void extractAudio(String videoFile, String targetAudioFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ");
        sb.append(videoFile).append(" -vn -acodec aac -strict -2 ");
        sb.append(targetAudioFile).append(" -y ");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    /**
     * -an drops audio while video is copied without re-encoding.
     */
    public static void removeAudio(String videoFile, String targetVideoFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ");
        sb.append(videoFile).append(" -an -vcodec copy -strict -2 ");
        sb.append(targetVideoFile).append(" -y ");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    /**
     * Only the audio codec is set to copy, so ffmpeg re-encodes video with the default encoder for
     * the target's format.
     */
    public static void copyAudioStream(String srcVideo, String targetVideo) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(srcVideo);
        sb.append(" -acodec copy ");
        sb.append(targetVideo).append(" -y");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    /**
     * Each half is a black (targetWidth/2)x(targetHeight/2) canvas and hstack puts them side by
     * side, so target 1280x720 yields a 1280x360 output. newVideo sits centred on the left and
     * sourceVideo on the right at their own sizes, so bigger frames are cut by the canvas. Audio
     * is dropped, the encode reports through runWithProgress, and true is returned in every case.
     */
    public static boolean sideBySide(String sourceVideo, int sourceWidth, int sourceHeight
                                   , String newVideo, int targetWidth, int targetHeight, String target
                                   , int video_duration, ProgressCallback callback
    ) {
        int halfWidth = targetWidth / 2;
        int halfHeight = targetHeight / 2;
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(" -i ").append(newVideo);
        sb.append(" -i ").append(sourceVideo);
        sb.append(" -strict -2 -filter_complex ");
        sb.append("color=s=").append(halfWidth).append("x").append(halfHeight).append(":c=black[bgl];");
        sb.append("color=s=").append(halfWidth).append("x").append(halfHeight).append(":c=black[bgr];");
        //将左边的视频放入左(留白)
        sb.append("[bgl][0:v]overlay=(W-w)/2:(H-h)/2:shortest=1[left];");
        //将源视频放入右，大小为原始大小
        sb.append("[bgr][1:v]overlay=(W-w)/2:(H-h)/2:shortest=1[right];");
        sb.append("[left][right]hstack -c:v libx264 -preset ultrafast ");
        sb.append("-an ");
        sb.append(target);
        sb.append(" -y");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        runWithProgress(cmd, video_duration, callback);
        return true;

    }

    /**
     * 在新合成的视频左侧留白不变的情况下，用户视频在右侧放置, 不足的部分保持画面居中适配
     */
    public static boolean sideBySideFit(String user, int sourceWidth, int sourceHeight,
                                        String merged, int targetWidth, int targetHeight,
                                        String target, boolean fit, int video_duration,
                                        ProgressCallback callback) {
        int halfWidth = targetWidth / 2;
        int halfHeight = targetHeight / 2;
        // Both halves are halfWidth x fixSize, i.e. half of targetHeight high; the left video is
        // stretched to that size without keeping its aspect.
        int fixSize = targetHeight / 2;
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(" -i ").append(merged);
        sb.append(" -i ").append(user);
        sb.append(" -strict -2 -filter_complex ");
        sb.append("color=s=").append(halfWidth).append("x").append(halfHeight).append(":c=black[bgl];");
        sb.append("color=s=").append(halfWidth).append("x").append(halfHeight).append(":c=black[bgr];");
        //将左边的视频放入左
        sb.append("[0:v]scale=").append(halfWidth).append(":").append(fixSize).append(",setpts=PTS-STARTPTS[leftv];");
        //将源视频放入右
        int userFitWidth, userFitHeight;
        // Height of the user video when scaled to halfWidth, by integer division, so sourceWidth
        // must not be 0. For a 720x1280 user video and target 1280x720 this is 640*1280/720 =
        // 1137, above fixSize 360, so the first branch scales to 640x1137 and crops a centred
        // 640x360 band.
        userFitHeight = halfWidth * sourceHeight / sourceWidth;
        if (userFitHeight > fixSize) {
            //按宽度缩放后高度大于fixSize, 上下居中裁剪
            sb.append("[1:v]scale=").append(halfWidth).append(":").append(userFitHeight)
                    .append(",setpts=PTS-STARTPTS[rs];");
            sb.append("[rs]crop=").append(halfWidth).append(":").append(fixSize).append(":")
                    .append(0).append(":(in_h-out_h)/2").append("[rightv];");
        } else {
            //适配宽度
            if (fit) {
                userFitHeight = fixSize;
                userFitWidth = fixSize * sourceWidth / sourceHeight;
                sb.append("[1:v]scale=").append(userFitWidth).append(":").append(userFitHeight)
                        .append(",setpts=PTS-STARTPTS[rs];");
                sb.append("[rs]crop=").append(halfWidth).append(":").append(fixSize).append(":(in_w-out_w)/2:")
                        .append(0).append("[rightv];");
            } else {
                // Without fit the video is scaled to halfWidth x userFitHeight, e.g. 640x266 for
                // 1920x800, and the overlay leaves black bars above and below.
                userFitWidth = halfWidth;
                sb.append("[1:v]scale=").append(userFitWidth).append(":").append(userFitHeight).append(",")
                        .append("setpts=PTS-STARTPTS").append("[rightv];");
            }
        }
        sb.append("[bgl][leftv]overlay=(W-w)/2:(H-h)/2:shortest=1[left];");
        sb.append("[bgr][rightv]overlay=(W-w)/2:(H-h)/2:shortest=1[right];");
        sb.append("[left][right]hstack -c:v libx264 -preset ultrafast ");
        sb.append("-an ");
        sb.append(target);
        sb.append(" -y");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        runWithProgress(cmd, video_duration, callback);
        return true;
    }


    /**
     * -intra requests intra-only coding, so every frame is a key frame; the encode reports its
     * count through runWithProgress.
     */
    public static void transcodeIntra(String video, String target, int duration, ProgressCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(video);
        sb.append(" -intra -c:v libx264 -preset ultrafast -use_editlist 0 ");
        sb.append(target).append(" -y");
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        runWithProgress(cmd, duration, callback);
    }

    /**
     * 将视频进行等比缩放并黑边适配, 生成的文件视频(高)尺寸为:width[x]height
     * 调用后target的位置是(height - h) / 2
     */
    public static boolean fitToCanvas(String video, String target,
                                      int width, int height
            , int video_duration, ProgressCallback callback) {
        int fixedWidth = width;
        int fixedHeight = height;
        int sourceWidth = 0, sourceHeight = 0;
        try {
            final MediaFormat videoFormat = VideoTranscoder.getVideoFormat(video);
            sourceWidth = VideoTranscoder.getWidth(videoFormat);
            sourceHeight = VideoTranscoder.getHeight(videoFormat);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Returns false when the size can't be read or either side is 0.
        if (sourceWidth * sourceHeight == 0) {
            return false;
        }
        //适配宽度
        int userFitWidth;
        int userFitHeight;
        userFitWidth = fixedWidth;
        // Keeps the aspect at the full canvas width: 1920x1080 onto 720x1280 gives 1080*720/1920 =
        // 405 high, centred by the overlay below.
        userFitHeight = sourceHeight * fixedWidth / sourceWidth;
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(" -i ").append(video);
        sb.append(" -intra -strict -2 -filter_complex ");
        sb.append("color=s=").append(fixedWidth).append("x").append(fixedHeight).append(":c=black[bg];");
        sb.append("[0:v]scale=").append(userFitWidth).append(":").append(userFitHeight)
                .append(",setpts=PTS-STARTPTS");
        sb.append(",setsar=1:1[fg];");
        //将源视频居中放入背景
        sb.append("[bg][fg]overlay=(W-w)/2:(H-h)/2:shortest=1[out]");
        //将原视频音频作为目标视频音频
        sb.append(" -map [out]");
        // -map 0:a has no ? suffix, so ffmpeg stops with an error when the input has no audio
        // stream.
        sb.append(" -map 0:a");
        sb.append(" -c:a copy");
        sb.append(" -c:v libx264 -preset ultrafast ");
        sb.append(target).append(" -y");
        final String cmd = sb.toString();

        MusLogger.info("videoapp", cmd);
        runWithProgress(cmd, video_duration, callback);
        FfmpegServiceClient.runCommand(cmd);
        return true;
    }

    /**
     * 将视频等比例放大或者缩小到width[x]height的大小, 不改变等比例时不执行fit
     */
    public static boolean scaleToSize(String video, String target,
                                      int width, int height
            , int video_duration, ProgressCallback callback) {
        int fixedWidth = width;
        int fixedHeight = height;
        int sourceWidth = 0, sourceHeight = 0;
        try {
            final MediaFormat videoFormat = VideoTranscoder.getVideoFormat(video);
            sourceWidth = VideoTranscoder.getWidth(videoFormat);
            sourceHeight = VideoTranscoder.getHeight(videoFormat);
        } catch (IOException e) {
            e.printStackTrace();
            sourceHeight = 0;
        }
        // Returns false without writing target when the source already has the requested size.
        if (fixedWidth == sourceWidth && fixedHeight == sourceHeight) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(video);
        // Cross-multiplication tests equal aspect without division: 1280x720 against 1920x1080
        // gives 1280*1080 = 720*1920. When getVideoFormat throws, both source sizes stay 0, both
        // products are 0, and this direct-scale branch runs.
        if (width * sourceHeight == height * sourceWidth) {
            //等比直接缩放
            sb.append("  -intra -strict -2 -vf scale=")
                    .append(fixedWidth).append(":").append(fixedHeight)
                    .append(",setpts=PTS-STARTPTS ");
        } else {
            //缩放后裁剪到目标尺寸
            int[] fitRet = MediaUtils.computeFitSize(fixedWidth, fixedHeight,
                    sourceWidth, sourceHeight);
            // Scales to the size from MediaUtils.computeFitSize, then crops to width x height;
            // ffmpeg's crop takes the centre when no offset is given.
            sb.append(" -intra -strict -2 -vf scale=")
                    .append(fitRet[0]).append(":").append(fitRet[1])
                    .append(",setpts=PTS-STARTPTS")
                    .append(",crop=").append(fixedWidth).append(":").append(fixedHeight)
                    .append(" ");
        }
        sb.append(" -c:v libx264 -preset ultrafast ");
        sb.append(target).append(" -y");
        final String cmd = sb.toString();

        MusLogger.info("videoapp", cmd);
        runWithProgress(cmd, video_duration, callback);
        FfmpegServiceClient.runCommand(cmd);
        return true;
    }

    /**
     * With a callback, a side thread counts 1 to 89 every 400 ms, about 36 s in all, regardless of
     * real ffmpeg progress. When runCommand returns the count is set to 100, the next increment
     * fails the loop test so the thread ends, and 100 is reported. The callback is called from
     * both threads and may get 100 twice; if runCommand throws, the thread stops at 89 and no 100
     * comes.
     */
    private static void runWithProgress(String cmd, final int video_duration, final ProgressCallback callback) {
        if (callback != null) {
            final AtomicInteger progress = new AtomicInteger(0);
            Thread progressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (progress.incrementAndGet() < 90) {
                        callback.onProgress(progress.get(), video_duration);
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            progressThread.start();
            FfmpegServiceClient.runCommand(cmd);
            progress.set(100);
            callback.onProgress(progress.get(), video_duration);
        } else {
            FfmpegServiceClient.runCommand(cmd);
        }
    }

    /**
     * Deletes any older image at the path from FFmpegUtils.getFrameJpgPath before grabbing the
     * first frame, and returns that path whether or not a frame was written.
     */
    public static String extractThumbnail(String input) {
        String path = FFmpegUtils.getFrameJpgPath(input, 0.0, 10086);
        MediaFiles.deleteFile(path);
        FfmpegEditor.grabFrame(input, path, "00:00");
        return path;
    }

    public static void grabFrame(String input, String target,
                                 String pos) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(input);
        // -ss after -i seeks by decoding up to pos; -vframes 1 writes a single image and -qscale 8
        // sets its quality.
        sb.append(" -f image2 -ss ").append(pos);
        sb.append(" -qscale 8 -vframes 1 ").append(target).append(" -y");
        final String cmd = sb.toString();

        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    public static void grabFrameSized(String input, String target, String pos, int sourceWidth, int sourceHeight) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i ").append(input);
        sb.append(" -f image2 -ss ").append(pos);
        sb.append(" -qscale 8 -vframes 1 -y -s ").append(String.format("%dx%d ", sourceWidth, sourceHeight)).append(target);
        final String cmd = sb.toString();

        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    public static void adjustVolume(String srcAudioFile, String targetAudioFile, int volume) {
        if (!MediaFiles.fileExists(targetAudioFile)) {
            new File(targetAudioFile);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -y -i ").append(srcAudioFile);
        // -vol scales the audio level with 256 as unchanged, so 128 halves it; audio is re-encoded
        // to AAC.
        sb.append(" -acodec aac -vol " + String.valueOf(volume)).append(" -strict -2 ");
        sb.append(targetAudioFile);
        final String cmd = sb.toString();
        MusLogger.info("videoapp", cmd);
        FfmpegServiceClient.runCommand(cmd);
    }

    /**
     * Gets the counter from runWithProgress (up to 89, then 100) as the first argument and the
     * caller's duration as the second.
     */
    public interface ProgressCallback {
        void onProgress(int sofarDuration, int totalDuration);
    }

}
