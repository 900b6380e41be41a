/*
 * Service-side MusMediaAidl implementation that hands each call to native media helpers. Each work
 * call records the service process's own id, so killProcess can end that process.
 */
package app.media;

import android.os.Process;
import android.os.RemoteException;

import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musmedia.ffmpeg.MusMediaService;

public class MusMediaServiceImpl extends MusMediaAidl.Stub {
  private int pid = -1;

  public MusMediaServiceImpl() {
    super();
  }

  @Override
  public int runFilter(String filterContent) throws RemoteException {
    try {
      // Before any work call, pid stays -1 and killProcess does nothing.
      pid = Process.myPid();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return FFmpegUtils.runFilter(filterContent);
  }

  @Override
  public int webpFilterWithTime(String path, String targetPath, float time) {
    try {
      pid = Process.myPid();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The helper's int result becomes the transaction reply that the proxy reads.
    return FFmpegUtils.webpFilterWithTime(path, targetPath, time);
  }

  @Override
  public void killProcess() {
    if (pid != -1) {
      try {
        // pid is this process's own id, so this ends the service process. Bound clients then
        // receive onServiceDisconnected.
        Process.killProcess(pid);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public int generateTrapVideoClip(String src, String dst, long mS, long duration, long md5Id, int packetOutSize) {
    try {
      pid = Process.myPid();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The six arguments are passed on in the same order they were unpacked in onTransact.
    return FFmpegUtils.generateTrapVideoClip(src, dst, mS, duration, md5Id, packetOutSize);
  }

  @Override
  public String runCommandWithOutput(String cmd, String entityId) {
    try {
      pid = Process.myPid();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The returned string goes back to the caller as the reply.
    return com.TelleDor.MFMediaIDJNI.a_2.a(MusMediaService.appContext, cmd, entityId);
  }

}
