/*
 * Implements the service side of IMusMediaService by passing filter calls to FFmpegUtils and
 * identifyMedia to a_2.a along with the service's appContext. Each working call first records the
 * current process id so that stopProcess can end it.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.os.RemoteException;

public class MusMediaServiceImpl extends IMusMediaService.Stub {

	/**
	 * Holds -1 until a command has run, and while it is -1 stopProcess does nothing. myPid is the
	 * process this service runs in, so stopProcess ends the whole service process.
	 */
	private int pid = -1;

	@Override
	public int runFilter(String command) throws RemoteException {
		try {
			pid = android.os.Process.myPid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return FFmpegUtils.runFilter(command);
	}

	@Override
	public int webpFilterWithTime(String webpFilePath, String tmpFilePath, float msec) {
		try {
			pid = android.os.Process.myPid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FFmpegUtils.webpFilterWithTime(webpFilePath, tmpFilePath, msec);
	}

	@Override
	public void stopProcess() {
		if(pid != -1) {
			try {
				android.os.Process.killProcess(pid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public String identifyMedia(String source, String musicName) {
		try {
			pid = android.os.Process.myPid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return com.TelleDor.MFMediaIDJNI.a_2.a(MusMediaService.appContext, source, musicName);
	}

}
