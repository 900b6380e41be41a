/*
 * Builds clips with ffmpeg. It turns a still image into a two-second mp4 and joins it with another
 * file, and it rebuilds a video from transport-stream pieces. All work goes through
 * FfmpegServiceClient and FfmpegEditor, and their results are not checked.
 */
package app.media;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/*
 * Composes clips with ffmpeg.
 */
public class VideoComposer {


  
  //creating a 2 second video from an image file
  public static void createVideoFromImage(String imageFilePath, String audioFilePath, String targetFilePath){
    // A random UUID name keeps separate calls from writing the same temp file.
    File tmpTrap = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
    //convert the image to an mp4 clip
    StringBuilder cmd = new StringBuilder();
    cmd.append("ffmpeg");
    cmd.append(" -loop 1 -i ").append(imageFilePath);
    // -loop 1 repeats the image and -t 2 cuts it at 2 seconds. Bitrate is 1,700,000 bits per
    // second, and -intra encodes every frame as a keyframe.
    cmd.append(" -c:v libx264 -t 2 -b 1700000 -intra -strict -2 ").append(tmpTrap.getAbsolutePath()).append(" -y");
    String cmdString = cmd.toString();
    FfmpegServiceClient.runCommand(cmdString);
    // mergeClips runs even if the command above failed.
    mergeClips(tmpTrap.getPath(), audioFilePath, targetFilePath);
  }
  
  private static void mergeClips(String videoFilePath, String audioFilePath,String mergedFilePath) {
    ArrayList<File> clips = new ArrayList<>();
    File clipA = new File(videoFilePath);
    File clipB = new File(audioFilePath);
    File joinResult = new File(mergedFilePath);
    clips.add(clipA);
    clips.add(clipB);
    // batchConcat gets the image clip first and the audio file second.
    FfmpegEditor.batchConcat(joinResult, clips);
  }


  public static void mergeTsClips(String originMp4FilePath, String videoFilePath,
      String audioFilePath) {
    File videoTs = new File(StorageDirs.getWorkDir(), UUID.randomUUID() + ".ts");
    String videoTsPath = videoTs.getAbsolutePath();
    File audioTs = new File(StorageDirs.getWorkDir(), UUID.randomUUID() + ".ts");
    String audioTsPath = audioTs.getAbsolutePath();

    // Each input is written through copyAudioStream to its own randomly named .ts file in the work
    // dir.
    FfmpegEditor.copyAudioStream(originMp4FilePath, videoTsPath);

    FfmpegEditor.copyAudioStream(audioFilePath, audioTsPath);

    // videoFilePath comes first, then the audio and video .ts paths.
    FfmpegEditor.concatFiles(videoFilePath, audioTsPath, videoTsPath);

    // The source mp4 is deleted whatever the earlier steps returned.
    FileUtils.deleteQuietly(new File(originMp4FilePath));
  }

}
