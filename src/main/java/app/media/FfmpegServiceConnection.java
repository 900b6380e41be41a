/*
 * Holds the service binder and turns each client call into a remote call. Failures are logged and
 * swallowed, so callers get a default value instead of an exception. When the service disconnects,
 * the binder is dropped and FfmpegServiceClient.bind is asked to bind again.
 */
package app.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class FfmpegServiceConnection implements ServiceConnection {

  MusMediaAidl ffmpegService;

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    // asInterface returns the local Stub in the same process and a Proxy2 otherwise. It returns
    // null for a null binder, which the methods below treat as unbound.
    ffmpegService = MusMediaAidl.Stub.asInterface(iBinder);
    Log.e("fk live", "service connected");
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    ffmpegService = null;
    // bind returns at once while connected is still true, and nothing here clears it, so this
    // rebinds only after killProcess has cleared the flag.
    FfmpegServiceClient.bind(AppGlobals.getContext());
    Log.e("fk live", "service dissssconnected");

  }

  public int runCommand(String cmd) {
    // 256 is returned both when the service is unbound and when runFilter throws, so callers can't
    // tell the two apart.
    final int FAILED = 256;
    if (ffmpegService == null) {
      EventLogger.logException("no mMusFfmpegAidl cmd:" + cmd);
      return FAILED;
    }
    int ret = FAILED;
    try {
      EventLogger.logFfmpegCommand(cmd);
      ret = ffmpegService.runFilter(cmd);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void runWebpFilter(String path, String targetPath, float time) {
    // The service's int result is discarded, so callers get no outcome from this call.
    if (ffmpegService == null) {
      EventLogger.logException("no mMusFfmpegAidl runWebFilter");
      return;
    }
    try {
      ffmpegService.webpFilterWithTime(path, targetPath, time);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void killProcess() {
    if (ffmpegService != null) {
      try {
        ffmpegService.killProcess();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public String runCommandWithOutput(String cmd, String entityId) {
    // An empty string is returned for an unbound service or a failed call, the same as an empty
    // output.
    String output = "";
    if (ffmpegService == null) {
      return output;
    }
    try {
      output = ffmpegService.runCommandWithOutput(cmd, entityId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return output;
  }
}
