/*
 * Encodes numbered livemoment JPEGs from a directory into a clip at 8 frames per second. The clip
 * is then repeated: it is remuxed to a transport stream, copied 13 times and concatenated back
 * over the output path. Every command runs through FfmpegServiceClient.runCommand, and its result
 * code is not checked. The copies are deleted whether or not the concat ran.
 */
package app.media;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/*
 * Encodes the livemoment frames with ffmpeg and repeats the resulting clip.
 */
public class GifEncoder {
  
  public static int frameRate = 8;
  public static void encodeImagesToGif(String filesDir, String filePath) throws IOException {
    StringBuilder cmd = new StringBuilder();
    cmd.append("ffmpeg");
    // -r placed before -i sets the input frame rate of the image sequence to 8.
    cmd.append(" -y -r 8 -i ").append(filesDir).append("/livemoment%d.jpg"); 
    cmd.append(" -y ").append(filePath);
    String trapEncodeCmd = cmd.toString();
    Log.e("musically", trapEncodeCmd);
    FfmpegServiceClient.runCommand(trapEncodeCmd);
    
    // convertToTs always writes livemoment0.ts in the temp dir, so the copies below use indices 1
    // to 13 and never overwrite it.
    File gifFile = new File(convertToTs(filePath));
    
    //copy to 13 clips
    ArrayList<String> tsFilePathList = new ArrayList<>();
    IOException copyError = null;
    // i runs from 1 to 13, so a clip of N frames becomes 13 back-to-back repeats, 13*N frames in
    // all.
    for (int i = 1; i < 14; i++) {
      File ts = new File(StorageDirs.getTempDir(),"livemoment" + i +".ts");
      try {
        FileUtils.copyFile(gifFile, ts);
        tsFilePathList.add(ts.getAbsolutePath());
      } catch (IOException e) {
        e.printStackTrace();
        // A failed copy removes its partial file and stops the loop. Copies already made stay in
        // the list, so the cleanup below still deletes them before the error is rethrown.
        FileUtils.deleteQuietly(ts);
        copyError = e;
        break;
      }
    }
    if (copyError == null) {
      // The joined result replaces the first-pass output at filePath.
      concatTs(filePath,tsFilePathList);
    }
    
    for(String path : tsFilePathList){
      File tsFile = new File(path);
      FileUtils.deleteQuietly(tsFile);
    }
    if (copyError != null) {
      throw copyError;
    }
  }
  
  /**
   * Remuxes the clip to an Annex B H.264 transport stream without re-encoding, so copies can be
   * joined by the concat demuxer. Returns the fixed temp path.
   */
  public static String convertToTs(String gifPath) {
    StringBuilder mCmd = new StringBuilder();
    File ts = new File(StorageDirs.getTempDir(), "livemoment" + 0 +".ts");
    mCmd.append("ffmpeg");
    mCmd.append(" -i ").append(gifPath);
    mCmd.append(" -vcodec copy -bsf h264_mp4toannexb ").append(ts.getAbsolutePath()).append(" -y");
    String convertTsCmd = mCmd.toString();
    Log.e("musically",convertTsCmd);
    FfmpegServiceClient.runCommand(convertTsCmd);
    return ts.getAbsolutePath();
  }

  public static void concatTs(String gifPath, ArrayList<String> tsFilePathList) {
    String fileListPath = null;
    StringBuilder mCmd = new StringBuilder();
    // The list file sits next to the output: "/a/b/out.mp4" gives "/a/b/gif_ts_index_files.txt". A
    // path with no "/" makes lastIndexOf return -1, and substring then throws.
    String videoFileList =
        gifPath.substring(0, gifPath.lastIndexOf("/")) + "/gif_ts_index_files.txt";
    File list = new File(videoFileList);
    if (list.exists()) {
      list.delete();
    }
    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new FileWriter(videoFileList));
      for (String file : tsFilePathList) {
        bw.write("file " + file);
        bw.newLine();
      }
      fileListPath = videoFileList;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
          e.printStackTrace();
          // If close fails the list may be incomplete, so clearing the path skips the concat.
          fileListPath = null;
        }
      }
    }
    // concat .ts
    if (fileListPath != null) {
      mCmd.append("ffmpeg -f ");
      // -safe 0 lets the list hold absolute paths. -c copy joins the streams without re-encoding.
      mCmd.append(" concat -safe 0 -i ").append(fileListPath);
      mCmd.append(" -c copy -bsf:a aac_adtstoasc ").append(gifPath).append(" -y ");
      String joinCmd = mCmd.toString();
      Log.e("musically",joinCmd);
      FfmpegServiceClient.runCommand(joinCmd);
      File listFile = new File(fileListPath);
      if (listFile.exists()) {
        listFile.delete();
      }
    }
  }
  

}
