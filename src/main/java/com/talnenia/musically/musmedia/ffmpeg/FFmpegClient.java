/*
 * Exposes static entry points that pass media commands to one lazily created
 * FfmpegServiceConnection. Every method is synchronized on the class and shares that connection,
 * and bindService hands the same object to Context.bindService with BIND_AUTO_CREATE, so the
 * service is created on first bind.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.content.Context;
import android.content.Intent;

public class FFmpegClient {

	private volatile static FfmpegServiceConnection instance;


	private static synchronized FfmpegServiceConnection getInstance() {
		if(instance == null) {
			synchronized (FfmpegServiceConnection.class) {
				if(instance == null) {
					instance = new FfmpegServiceConnection();
				}
			}
		}

		return instance;
	}


	public static synchronized void bindService(Context context) {
		Intent intent = new Intent(context, MusMediaService.class);
		context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
	}


	public static synchronized void runFilter(String command) {
		getInstance().sendCommand(command);
	}

	
	public static synchronized void webpFilterWithTime(String webpFilePath, String tmpPath, float msec) {
		getInstance().runWebFilter(webpFilePath, tmpPath, msec);
	}

	
	public static synchronized void stopProcess() {
		getInstance().stop();
	}

	
	public static synchronized String identifyMedia(String source, String musicName) {
		return getInstance().request(source, musicName);
	}
	
}
