/*
 * Cuts a time range out of a single video file. The range and an audio flag are kept in the
 * effect's attribute map. Start defaults to 0 and negatives are stored as 0; end defaults to -1,
 * and any non-positive end is stored as -1. applyEffect validates the range and passes the input
 * straight through when both values are at their defaults. Otherwise it picks an output file and
 * crops the video with Mp4Cropper, deleting the output and rethrowing unchecked on an I/O failure.
 */
package com.talnenia.musically.musmedia.video.effect;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import com.talnenia.musically.common.utils.StorageUtils;
import app.media.Mp4Cropper;

public class VideoSplitter extends WrapperEffect {

  private static final String TAG = VideoSplitter.class.getSimpleName();

  public VideoSplitter() {
    this(null);
  }

  public VideoSplitter(AbstractEffect wrappedEffect) {
    super(wrappedEffect);
  }

  public boolean isWithAudio() {
    // When the attribute is unset the flag is false, and that value is what gets passed to
    // Mp4Cropper.
    Boolean withAudio = (Boolean) getAttribute("withAudio");
    return withAudio == null ? false : withAudio;
  }

  public void setStartTimeMs(long startTimeMs) {
    setAttribute("startTimeMs", startTimeMs < 0 ? 0 : startTimeMs);
  }

  public long getStartTimeMs() {
    Long startTimeMs = (Long) getAttribute("startTimeMs");
    return startTimeMs == null ? 0 : startTimeMs;
  }

  public void setEndTimeMs(long endTimeMs) {
    // For example, setEndTimeMs(0) stores -1, the same value as never setting an end.
    setAttribute("endTimeMs", endTimeMs <= 0 ? -1 : endTimeMs);
  }

  public long getEndTimeMs() {
    Long endTimeMs = (Long) getAttribute("endTimeMs");
    return endTimeMs == null ? -1 : endTimeMs;
  }

  public void checkParams() {
    File videoFile = (File) getInputAs();
    if (videoFile == null || !videoFile.exists()) {
      throw new IllegalArgumentException("video file is required. videoFile  = " + videoFile);
    }
    long start = getStartTimeMs();
    long end = getEndTimeMs();
    // The order is checked only when an end is set. With start 5000 and end 3000 this throws; with
    // end -1 any start passes, and an end equal to the start also passes.
    if (end > 0 && end < start) {
      throw new IllegalArgumentException("Split time error: endTimeMs[" + end + "] must great than startTimeMs[" + start + "]");
    }
  }

  @Override
  public void applyEffect() {
    checkParams();
    long start = getStartTimeMs();
    long end = getEndTimeMs();
    // Whole video requested: pass the input through unchanged
    if (start == 0 && end == -1) {
      setOutput(getInput());
      return;
    }
    File videoFile = (File) getInputAs();
    File outputFile = (File) getOutputAs();
    // Same naming rule as for other effects: the preset output, otherwise a UUID name in the
    // output directory that keeps the input's extension.
    if (outputFile == null) {
      File outputFolder = StorageUtils.getOutputDirectory();
      if (!outputFolder.exists()) {
        outputFolder.mkdirs();
      }
      String ext = StringUtils.substringAfterLast(videoFile.getName(), ".");
      if (StringUtils.isNotBlank(ext)) {
        outputFile = new File(outputFolder, UUID.randomUUID().toString() + "." + ext);
      } else {
        outputFile = new File(outputFolder, UUID.randomUUID().toString());
      }
    }
    long startTime = System.currentTimeMillis();
    clipVideo(videoFile, outputFile);
    setOutput(outputFile);
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "split " + videoFile.getAbsolutePath() + " success to " + outputFile.getAbsolutePath() + " cost:" + (System.currentTimeMillis() - startTime) + " ms.");
    }

  }

  /**
   * Reads the start, end and audio flag from the attributes at call time and hands them to
   * Mp4Cropper together with both absolute paths.
   */
  protected void clipVideo(File videoFile, File outputFile) {
    try {
      Mp4Cropper.cropVideo(videoFile.getAbsolutePath(), getStartTimeMs(), getEndTimeMs(), outputFile.getAbsolutePath(), isWithAudio());
    } catch (IOException e) {
      // Deletes the partial output so a failed crop leaves no file behind. The rethrown message
      // records the range and audio flag that were used.
      FileUtils.deleteQuietly(outputFile);
      throw new RuntimeException("Clip input video error, input=" + videoFile.getAbsolutePath() + ",output:" + outputFile.getAbsolutePath() + ",startTime=" + getStartTimeMs() + ",endTime=" + getEndTimeMs() + ",withAudio=" + isWithAudio(), e);
    }
  }
}
