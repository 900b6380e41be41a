/*
 * Keeps one shared connection object and exposes static calls that bind it to the media service
 * and forward commands to it. Commands do nothing useful until bind has run and the service has
 * connected.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.content.Context;
import android.content.Intent;

public class FFmpegServiceHelper {
    private static volatile FFmpegServiceConnection connection;

    public static void stop() {
        getInstance().stop();
    }

    public static void bind(Context context) {
        context.bindService(new Intent(context, MusMediaService.class), getInstance(), Context.BIND_AUTO_CREATE);
    }

    public static void runCommand(String cmd) {
        getInstance().runCommand(cmd);
    }

    public static void runWebFilter(String hEffectsDir, String srcWebPFileName) {
        getInstance().runWebFilter(hEffectsDir, srcWebPFileName);
    }

    private static FFmpegServiceConnection getInstance() {
        FFmpegServiceConnection localInstance = connection;
        if (localInstance == null) {
            // The volatile field is read once without the lock and rechecked under it, so
            // concurrent first callers still create a single instance.
            synchronized (FFmpegServiceConnection.class) {
                localInstance = connection;
                if (connection == null) {
                    connection = localInstance = new FFmpegServiceConnection();
                }
            }
        }
        return localInstance;
    }

    public static String runStringCommand(String cmd, String srcfile) {
        return getInstance().runStringCommand(cmd, srcfile);
    }
}
