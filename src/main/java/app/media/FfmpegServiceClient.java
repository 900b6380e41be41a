/*
 * Binds the app to the media service and forwards ffmpeg work to one shared
 * FfmpegServiceConnection, which getService creates lazily under a class lock. bind must run
 * first: until the connection's onServiceConnected stores a binder, every run call reaches the
 * connection's null checks and gets that method's default result. The three command methods are
 * synchronized on this class, so only one of them runs through the client at a time. killProcess
 * is not synchronized and clears connected, which lets a later bind call bind again.
 */
package app.media;

import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.musmedia.ffmpeg.MusMediaService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Take the ffmpeg command String, execute and get the result.
 */
public class FfmpegServiceClient {


  private static volatile FfmpegServiceConnection service;

  /**
   * Lets only one caller at a time get past the compareAndSet in bind and call bindService.
   */
  private static AtomicBoolean bindingInProgress = new AtomicBoolean(false);

  /**
   * Set as soon as bindService has been requested, not when the service actually connects. Only
   * killProcess clears it.
   */
  private static AtomicBoolean connected = new AtomicBoolean(false);


  private static FfmpegServiceConnection getService() {
    FfmpegServiceConnection local = service;
    if (service == null) {
      synchronized (FfmpegServiceConnection.class) {
        local = service;
        if (service == null) {
          service = local = new FfmpegServiceConnection();
          connected.set(false);
          bindingInProgress.set(false);
        }
      }
    }
    return local;
  }

  public static void bind(final Context context) {
    // Fast path without the lock. The check is repeated through compareAndSet inside the lock.
    if (connected.get() || bindingInProgress.get()) {
      return;
    }
    synchronized (connected) {
      if (bindingInProgress.compareAndSet(false, true)) {
        Intent intent = new Intent(context, MusMediaService.class);
        context.bindService(intent, getService(), Context.BIND_AUTO_CREATE);
        connected.set(true);
        bindingInProgress.set(false);
      }
    }
  }

  public static synchronized int runCommand(String cmd) {
    // Returns 256 when no service binder is present yet or when the remote call fails.
    return getService().runCommand(cmd);
  }

  public static synchronized void runWebpFilter(String path, String targetPath, float time) {
    getService().runWebpFilter(path, targetPath, time);
  }

  public static void killProcess() {
    connected.set(false);
    getService().killProcess();
  }

  public static synchronized String runCommandWithOutput(String cmd, String entityId) {
    return getService().runCommandWithOutput(cmd, entityId);
  }

}
