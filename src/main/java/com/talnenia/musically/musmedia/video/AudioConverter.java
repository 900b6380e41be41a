package com.talnenia.musically.musmedia.video;

import java.io.File;
import java.io.IOException;

import app.media.FfmpegServiceClient;
import app.media.MusLogger;

/**
 * Re-encodes the sound of a joined video into one AAC stream and keeps the picture as it is, so
 * parts joined from several musicals play as one file.
 */
public class AudioConverter {

    /**
     * Throws when ffmpeg leaves no output file.
     */
    public static void convert(File input, File output) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(" -i ").append(input.getAbsolutePath());
        sb.append(" -c:v copy -c:a aac -strict -2 ");
        sb.append(output.getAbsolutePath()).append(" -y");
        String cmd = sb.toString();
        MusLogger.info("musically", "convertAudio " + cmd);
        output.delete();
        FfmpegServiceClient.runCommand(cmd);
        if (!output.exists()) {
            throw new IOException("audio conversion failed: " + input.getName());
        }
    }
}
