/*
 * Builds ffmpeg command lines and runs them through FfmpegServiceClient to turn a folder of
 * numbered JPEG frames into a video, then lengthens that video by joining copies of it.
 * extractFrames runs the steps in order. It encodes the frames, remuxes the result to an MPEG-TS
 * stream with toAnnexB, and copies that stream 13 times into the video cache directory. It then
 * concatenates the copies back into the original video path.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.util.Log;

import app.media.FfmpegServiceClient;
import app.media.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LiveMomentVideo {
    public static int defaultStep = 5;

    public static void extractFrames(String folderPath, String videoPath) throws IOException {
        StringBuilder commandSB = new StringBuilder();
        commandSB.append("ffmpeg");
        // Placing -r 8 before -i reads the numbered livemoment images as 8 frames per second; -y
        // overwrites any existing output.
        commandSB.append(" -y -r 8 -i ").append(folderPath).append("/livemoment%d.jpg");
        commandSB.append(" -y ").append(videoPath);
        String command = commandSB.toString();
        Log.e("musically", command);

        FfmpegServiceClient.runCommand(command);

        String ttsFile = toAnnexB(videoPath);

        //generate ts copies
        File ttsF = new File(ttsFile);

        List<String> ttsList = new ArrayList<String>();
        // Makes copies for i = 1 through 13. If a copy fails, the partial file and every earlier
        // copy are deleted before the exception is rethrown, so no stray .ts files are left
        // behind.
        for (int i = 1; i < 14; i++) {
            File f = new File(StorageDirs.getVideoCacheDir(), "livemoment" + i + ".ts");
            try {
                FileUtils.copyFile(ttsF, f);

                //add the ts file
                ttsList.add(f.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteQuietly(f);
                for (String p : ttsList) {
                    FileUtils.deleteQuietly(new File(p));
                }
                throw e;
            }
        }

        // The joined output overwrites videoPath, the same file encoded above, so the frames play
        // 13 times in a row.
        concatStreams(videoPath, (ArrayList<String>) ttsList);

        // Only the 13 copies are removed; livemoment0.ts stays in the cache.
        for(String p : ttsList) {
            File source = new File(p);
            FileUtils.deleteQuietly(source);
        }
    }

    public static String toAnnexB(String videoPath) {
        StringBuilder commandSB = new StringBuilder();
        File finalFile = new File(StorageDirs.getVideoCacheDir(), "livemoment0.ts");
        commandSB.append("ffmpeg");
        commandSB.append(" -i ").append(videoPath);
        // Copies the video without re-encoding, and h264_mp4toannexb rewrites H.264 from MP4
        // framing into the start-code form that MPEG-TS needs.
        commandSB.append(" -vcodec copy -bsf h264_mp4toannexb ");
        commandSB.append(finalFile.getAbsolutePath()).append(" -y");

        String command = commandSB.toString();
        Log.e("musically", command);

        FfmpegServiceClient.runCommand(command);

        return finalFile.getAbsolutePath();
    }

    public static void concatStreams(String filePath, ArrayList<String> tsFileFiles) {
        StringBuilder commandSB = new StringBuilder();
        commandSB.append("ffmpeg");
        commandSB.append(" -i concat:");
        //Java使用concat连接多个文件

        String[] files = new String[tsFileFiles.size()];

        int idx = 0;
        for (String s: tsFileFiles) {
            try {
                // Joins paths with "|" in the form the concat protocol expects, for example
                // "concat:a.ts|b.ts|c.ts".
                commandSB.append(((idx == 0) ? s :  "|" + s));

                idx++;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Stream copy avoids re-encoding; aac_adtstoasc converts any ADTS AAC audio from the TS
        // input into the form the output container expects.
        commandSB.append(" -acodec copy -vcodec copy -bsf aac_adtstoasc ");
        commandSB.append(filePath).append(" -y ");

        String command = commandSB.toString();

        Log.e("musically", command);

        FfmpegServiceClient.runCommand(command);
    }
}
