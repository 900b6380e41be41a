/*
 * Merges a list of video files into one MP4. The input must be a non-empty list whose entries are
 * existing File objects or path Strings, and validateInputs checks them before any work is done.
 * applyEffect turns the entries into a File array in list order and resolves the output file. It
 * then calls Mp4Splitter.mergeFiles and sets the output. On any exception the output file is
 * deleted and the error is rethrown unchecked.
 */
package com.talnenia.musically.musmedia.video.effect;

import android.util.Log;

import com.talnenia.musically.common.utils.StorageUtils;
import app.media.Mp4Splitter;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class VideoMerger extends WrapperEffect {

  private static final String TAG = VideoMerger.class.getSimpleName();

  public VideoMerger() {
    this(null);
  }

  public VideoMerger(AbstractEffect wrappedEffect) {
    super(wrappedEffect);
  }

  /**
   * Stops at the first bad entry: a null, a File or path that does not exist, or any other type. A
   * null or empty list is rejected before the loop.
   */
  @SuppressWarnings("unchecked")
  public void validateInputs() {
    List<Object> inputs = (List) getInputAs();
    if (inputs == null || inputs.isEmpty()) {
      throw new IllegalArgumentException("video files is required.");
    }
    for (Object input : inputs) {
      if (input == null) {
        throw new IllegalArgumentException("video file is required. in the video files.");
      } else if (input instanceof File) {
        File videoFile = (File) input;
        if (!videoFile.exists()) {
          throw new IllegalArgumentException("video file is not exists:" + videoFile.getAbsolutePath() + ". in the video files.");
        }
      } else if (input instanceof String) {
        File videoFile = new File((String) input);
        if (!videoFile.exists()) {
          throw new IllegalArgumentException("video file is not exists:" + videoFile.getAbsolutePath() + ". in the video files.");
        }
      } else {
        throw new IllegalArgumentException("video file class is not support :" + input.getClass() + ". in the video files.");
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void applyEffect() {
    validateInputs();
    List<Object> inputs = (List) getInputAs();
    File outputFile = getOutputFile();
    // The array is sized to the list. Validation has already rejected every other type, so each
    // entry fills exactly one slot and index ends equal to the list size.
    File[] files = new File[inputs.size()];
    int index = 0;
    for (Object input : inputs) {
      if (input instanceof File) {
        files[index] = (File) input;
        index++;
      }else if (input instanceof String) {
        files[index] = new File((String) input);
        index++;
      }
    }
    long startTime = System.currentTimeMillis();
    try {
      Mp4Splitter.mergeFiles(outputFile.getAbsolutePath(), 2, files);
    } catch (Exception e) {
      FileUtils.deleteQuietly(outputFile);
      // The exception message includes the input list and the output path, and the original
      // exception is kept as the cause.
      throw new RuntimeException("Clip input video error, input=" + inputs + ",output:" + outputFile.getAbsolutePath(), e);
    }
    setOutput(outputFile);
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "merge " + inputs + " success to " + outputFile.getAbsolutePath() + " cost:" + (System.currentTimeMillis() - startTime) + " ms.");
    }

  }

  /**
   * Returns the preset output when one is set. Otherwise it returns a new random-UUID .mp4 file in
   * the storage output directory, creating that directory first if it is missing.
   */
  protected File getOutputFile() {
    File outputFile = (File) getOutputAs();
    if (outputFile == null) {
      File outputFolder = StorageUtils.getOutputDirectory();
      if (!outputFolder.exists()) {
        outputFolder.mkdirs();
      }
      outputFile = new File(outputFolder, UUID.randomUUID().toString() + ".mp4");
    }
    return outputFile;
  }
}
