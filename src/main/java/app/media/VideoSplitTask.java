/*
 * Cuts a File input to the span between start and end times held as effect attributes, with 0 and
 * -1 meaning the start and the end of the video. When both keep those values the input itself
 * becomes the output and nothing is written; otherwise a target is chosen and clipTo writes it.
 * clipTo uses Mp4Cropper here and can be overridden, as FfmpegEditor does.
 */
package app.media;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * effect to split video
 * validate params
 * delete the output file when clipping fails
 */
public class VideoSplitTask extends FilterEffect {

    private static final String TAG = VideoSplitTask.class.getSimpleName();

    public VideoSplitTask() {
        this(null);
    }

    public VideoSplitTask(AbstractEffect child) {
        super(child);
    }


    public boolean isWithAudio() {
        Boolean val = getAttr("withAudio");
        return val == null ? false : val;
    }

    public void setStartTimeMs(long startTime) {
        // Negative starts are clamped to 0, so setStartTimeMs(-500) stores 0.
        setAttr("startTimeMs", (startTime < 0 ? 0 : startTime));
    }

    public long getStartTimeMs() {
        Long val = getAttr("startTimeMs");
        return val == null ? 0 : val;
    }

    public void setEndTimeMs(long endTime) {
        // Any end of 0 or below is stored as -1, the value that means to the end.
        setAttr("endTimeMs", (endTime <= 0 ? -1 : endTime));
    }

    public long getEndTimeMs() {
        Long val = getAttr("endTimeMs");
        return val == null ? -1 : val;
    }

    public void validateParams() {
        File videoFile = getInputTyped();
        if (videoFile == null || !videoFile.exists()) {
            throw new IllegalArgumentException("video file is required. videoFile  = " + videoFile);
        }
        long startTime = getStartTimeMs();
        long endTime = getEndTimeMs();
        // The end is checked only when set; equal start and end pass, while start 5000 with end
        // 3000 throws.
        if (endTime > 0 && endTime < startTime) {
            throw new IllegalArgumentException("Split time error: endTimeMs[" + endTime + "] must great than startTimeMs[" + startTime + "]");
        }
    }

    @Override
    public void applyFilter() {
        validateParams();

        long startTime = getStartTimeMs();
        long endTime = getEndTimeMs();

        // Only a changed start or end triggers a clip; setStartTimeMs(0) with no end keeps the
        // pass-through.
        if (startTime != 0 || endTime != -1) {
            File videoFile = getInputTyped();
            // A preset output must be a File; otherwise a temp <uuid> name keeping the input's
            // extension is used.
            File targetFile = (File) getOutputTyped();
            if (targetFile == null) {
                File targetDir = StorageDirs.getTempDir();
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String postfix = StringUtils3.substringAfterLast(videoFile.getName(), ".");
                if (StringUtils3.isNotBlank(postfix)) {
                    targetFile = new File(targetDir, UUID.randomUUID().toString() + "." + postfix);
                } else {
                    targetFile = new File(targetDir, UUID.randomUUID().toString());
                }
            }
            long start = System.currentTimeMillis();

            clipTo(videoFile, targetFile);

            setOutput(targetFile);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "split " + videoFile.getAbsolutePath() + " success to " + targetFile.getAbsolutePath() + " cost:" + (System.currentTimeMillis() - start) + " ms.");
            }
        } else {
            // The same input object is handed on, so no copy is made.
            setOutput(getInput());
        }
    }




    /**
     * An IOException from Mp4Cropper deletes the partial target and is rethrown with every clip
     * parameter in the message; other exceptions pass through without that cleanup.
     */
    protected void clipTo(File videoFile, File targetFile) {
        try {
            Mp4Cropper.cropVideo(videoFile.getAbsolutePath(), getStartTimeMs(), getEndTimeMs(), targetFile.getAbsolutePath(), isWithAudio());
        } catch (IOException e) {
            FileUtils.deleteQuietly(targetFile);
            throw new RuntimeException("Clip input video error, input=" + videoFile.getAbsolutePath() + ",output:" + targetFile.getAbsolutePath() + ",startTime=" + getStartTimeMs() + ",endTime=" + getEndTimeMs() + ",withAudio=" + isWithAudio(), e);
        }
    }
}
