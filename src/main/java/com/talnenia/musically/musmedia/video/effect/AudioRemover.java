/*
 * Takes the effect's input video file and picks an output file: the preset output if there is one,
 * otherwise a random-UUID name in the storage output directory. It passes both files to
 * Mp4Splitter.muxVideo and then records the output file as the effect's output. If muxing throws
 * an IOException, any partial output is deleted and the error is rethrown unchecked.
 */
package com.talnenia.musically.musmedia.video.effect;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import com.talnenia.musically.common.utils.StorageUtils;
import app.media.Mp4Splitter;

public class AudioRemover extends WrapperEffect {
  public AudioRemover() {
    this(null);
  }

  public AudioRemover(AbstractEffect wrappedEffect) {
    super(wrappedEffect);
  }


  @Override
  public void applyEffect() {
    File videoFile = (File) getInputAs();
    if (videoFile == null || !videoFile.exists()) {
      throw new IllegalArgumentException("video file is required. videoFile  = " + (videoFile == null ? null : videoFile.getAbsolutePath()));
    }
    File outputFile = (File) getOutputAs();
    if (outputFile == null) {
      File outputFolder = StorageUtils.getOutputDirectory();
      if (!outputFolder.exists()) {
        outputFolder.mkdirs();
      }
      // For "clip.mp4" the extension is "mp4", giving "<uuid>.mp4". A name with no dot yields an
      // empty string, so the file gets a bare UUID name.
      String ext = StringUtils.substringAfterLast(videoFile.getName(), ".");
      if (StringUtils.isNotBlank(ext)) {
        outputFile = new File(outputFolder, UUID.randomUUID().toString() + "." + ext);
      } else {
        outputFile = new File(outputFolder, UUID.randomUUID().toString());
      }
    }
    try {
      Mp4Splitter.muxVideo(videoFile, outputFile);
    } catch (IOException e) {
      // Removes the half-written file before rethrowing, so a failed run leaves no output behind.
      FileUtils.deleteQuietly(outputFile);
      throw new RuntimeException("remove audio from input video error, input=" + videoFile.getAbsolutePath() + ",output:" + outputFile.getAbsolutePath(), e);
    }
    setOutput(outputFile);
  }
}
