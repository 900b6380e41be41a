/*
 * Crops a video file to a start and end time in milliseconds as one step in a chain of effects.
 * The times are kept in the effect's attribute map, and their setters normalise them. transform()
 * checks the input file and the times first. It then either passes the input straight through
 * (start 0, no end) or calls Mp4Cropper to write a new file, using a generated path when no output
 * file was set.
 */
package com.talnenia.musically.musmedia.video.clip;

import android.util.Log;

import com.talnenia.musically.common.utils.ContextUtils;
import app.media.Mp4Cropper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class VideoSplitter extends ChainEffect {
  private static final String TAG = VideoSplitter.class.getSimpleName();

  public VideoSplitter() {
    this(null);
  }

  public VideoSplitter(AbstractEffect inputEffect) {
    super(inputEffect);
  }

  /**
   * 设置起始时间
   */
  public void setStartTimeMs(long startTimeMs) {
    // Negative start times become 0, so -500 is stored as 0.
    if (startTimeMs < 0) {
      startTimeMs = 0;
    }
    setAttribute("startTimeMs", startTimeMs);
  }

  /**
   * 剪切视频
   */
  protected void clipVideo(File inputVideoFile, File outputVideoFile) {
    try {
      Mp4Cropper.cropVideo(inputVideoFile.getAbsolutePath(), getStartTimeMs(), getEndTimeMs(),
          outputVideoFile.getAbsolutePath(), isWithAudio());
    } catch (IOException e) {
      // The partial output file is removed before the IOException is rethrown unchecked with all
      // crop arguments in the message.
      FileUtils.deleteQuietly(outputVideoFile);
      throw new RuntimeException("Clip input video error, input="
          + inputVideoFile.getAbsolutePath() + ",output:" + outputVideoFile.getAbsolutePath()
          + ",startTime=" + getStartTimeMs() + ",endTime=" + getEndTimeMs() + ",withAudio="
          + isWithAudio(), e);
    }
  }

  /**
   * 设置结束时间
   */
  public void setEndTimeMs(long endTimeMs) {
    // Zero or negative end times are stored as -1, which transform() and validateArgs() read as
    // "no end time".
    if (endTimeMs <= 0) {
      endTimeMs = -1;
    }
    setAttribute("endTimeMs", endTimeMs);
  }

  @Override
  public void transform() {
    // Validation runs before the pass-through check, so a missing input file fails even when no
    // crop would happen.
    validateArgs();

    long startTimeMs = getStartTimeMs();
    long endTimeMs = getEndTimeMs();
    // Only this exact pair skips cropping; start 0 with end 3000, or start 1000 with end -1, both
    // crop.
    if (startTimeMs == 0 && endTimeMs == -1) {
      // 开始时间为0，结束时间为-1，不截取，直接输出原输入
      setOutput(getInput());
    } else {
      File inputFile = (File) getInputAs();
      File outputFile = (File) getOutputAs();
      // With no output file set, a random UUID name in the local video directory keeps the input's
      // extension, e.g. "clip.mp4" gives "<uuid>.mp4" and "clip" gives "<uuid>".
      if (outputFile == null) {
        File videoDir = ContextUtils.getLocalVideoDir();
        if (!videoDir.exists()) {
          videoDir.mkdirs();
        }
        // 扩展名
        String extname = StringUtils.substringAfterLast(inputFile.getName(), ".");
        if (StringUtils.isNotBlank(extname)) {
          // 生成一个uuid
          outputFile = new File(videoDir, UUID.randomUUID().toString() + "." + extname);
        } else {
          outputFile = new File(videoDir, UUID.randomUUID().toString());
        }
      }

      long start = System.currentTimeMillis();
      // 截取视频
      clipVideo(inputFile, outputFile);
      setOutput(outputFile);
      // The timing is measured always but logged only when DEBUG logging is enabled for this tag.
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        long end = System.currentTimeMillis();
        Log.d(TAG, "split " + inputFile.getAbsolutePath() + " success to "
            + outputFile.getAbsolutePath() + " cost:" + (end - start) + " ms.");
      }
    }
  }

  /**
   * 是否带音轨
   */
  public boolean isWithAudio() {
    Boolean withAudio = (Boolean) getAttribute("withAudio");
    // An unset withAudio attribute means the audio track is not kept.
    return withAudio == null ? false : withAudio.booleanValue();
  }

  /**
   * 开始时间（毫秒）
   */
  public long getStartTimeMs() {
    Long startTimeMs = (Long) getAttribute("startTimeMs");
    // An unset start time reads as 0, the start of the video.
    return startTimeMs == null ? 0 : startTimeMs.longValue();
  }

  /**
   * 结束时间（毫秒）
   */
  public long getEndTimeMs() {
    Long endTimeMs = (Long) getAttribute("endTimeMs");
    // An unset end time reads as -1, meaning no end time.
    return endTimeMs == null ? -1 : endTimeMs.longValue();
  }

  public void validateArgs() {
    File videoFile = (File) getInputAs();
    if (videoFile == null || !videoFile.exists()) {
      throw new IllegalArgumentException("video file is required. videoFile  = " + videoFile);
    }
    long startTimeMs = getStartTimeMs();
    long endTimeMs = getEndTimeMs();
    // The order check applies only to a positive end time: start 5000 with end 3000 throws, while
    // start 5000 with end -1 passes.
    if (endTimeMs > 0 && endTimeMs < startTimeMs) {
      throw new IllegalArgumentException("Split time error: endTimeMs[" + endTimeMs
          + "] must great than startTimeMs[" + startTimeMs + "]");
    }
  }
}
