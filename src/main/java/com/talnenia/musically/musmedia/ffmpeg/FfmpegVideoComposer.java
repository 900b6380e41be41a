/*
 * Builds videos with ffmpeg and the FfmpegEditor helpers. An image can be turned into a short clip
 * and joined ahead of an existing video, and the audio of two files can be copied into temporary
 * transport-stream files and concatenated. Intermediate files get random UUID names in the storage
 * directories, so concurrent calls do not share paths.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import app.media.StorageDirs;
import app.media.FfmpegEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Ffmpeg video composer using to compose new video file
 */

public class FfmpegVideoComposer {
    /**
     * Encodes the image as a 2-second looping H.264 clip into a temporary mp4 (-y overwrites),
     * joins that clip ahead of inputFile into outputFile, then deletes the clip.
     */
    public static void encodeImageToVideo(String path, String inputFile, String outputFile) {
        File decodeFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
        StringBuilder builder = new StringBuilder();
        builder.append("ffmpeg");
        builder.append(" -loop 1 -i ").append(path);
        builder.append(" -c:v libx264 -t 2 -b 1700000 -intra -strict -2 ");
        builder.append(decodeFile.getAbsolutePath()).append(" -y");
        FFmpegServiceHelper.runCommand(builder.toString());

        mergeFiles(decodeFile.getPath(), inputFile, outputFile);
        FileUtils.deleteQuietly(decodeFile);
    }

    /**
     * The audio copied from encodeOutputFile is placed before the audio copied from inputFile in
     * outputfile; afterwards only inputFile itself is deleted.
     */
    public static void mergeTsTracks(String inputFile, String outputfile, String encodeOutputFile) {
        File encodeInputFile = new File(StorageDirs.getDownloadDir(), UUID.randomUUID() + ".ts");
        File encodeOutputFile2 = new File(StorageDirs.getDownloadDir(), UUID.randomUUID() + ".ts");
        FfmpegEditor.copyAudioStream(inputFile, encodeInputFile.getAbsolutePath());
        FfmpegEditor.copyAudioStream(encodeOutputFile, encodeOutputFile2.getAbsolutePath());

        FfmpegEditor.concatFiles(outputfile, encodeOutputFile2.getAbsolutePath(), encodeInputFile.getAbsolutePath());

        FileUtils.deleteQuietly(new File(inputFile));
    }

    /**
     * The first path is concatenated ahead of the second into the third.
     */
    private static void mergeFiles(String inputFile, String encodeInputFile, String encodeOutputFile) {
        List<File> inputList = new ArrayList<>();
        File fileIn = new File(inputFile);
        File fileInput = new File(encodeInputFile);
        File fileOutPut = new File(encodeOutputFile);

        inputList.add(fileIn);
        inputList.add(fileInput);
        FfmpegEditor.batchConcat(fileOutPut, inputList);
    }
}
