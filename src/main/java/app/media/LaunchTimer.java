/*
 * Traces app launch for debugging. resetStartTime marks the launch moment, and the two log methods
 * write either the elapsed time or the caller's stack frames under the launch_opti tag, but only
 * when AppHostConfig.isDebug() returns true.
 */
package app.media;

import android.util.Log;

public final class LaunchTimer {

  /**
   * Stays 0 until resetStartTime runs, so a cost logged before then is measured from the epoch.
   */
  private static long startTime = 0;

  public static void resetStartTime() {
    startTime = System.currentTimeMillis();
    // The splash measures its wait from the same launch time.
    TimeHolder.startTime = startTime;
  }

  public static void logLaunchStep(String des) {
    if (AppHostConfig.isDebug()) {
      long cost = System.currentTimeMillis() - startTime;
      StackTraceElement[] sts = new Throwable().getStackTrace();
      // Frame 0 is logLaunchStep itself, so frame 1 is its caller.
      String MethodName = sts[1].getMethodName();
      Log.e("launch_opti", ":" + cost + ":" + sts[1].getClassName() + ":" + MethodName + ":" + des);
    }
  }

  /**
   * 打印调用的栈信息
   */
  public static void logStackTrace(String des) {
    if (AppHostConfig.isDebug()) {
      StackTraceElement[] sts = new Throwable().getStackTrace();
      // Starts at frame 2, which skips logStackTrace and its direct caller, and stops before frame
      // 7. At most five frames are printed, each indented two more spaces than the one before.
      int count = 2;
      String des2 = "";
      int end = Math.min(sts.length, 7);
      for (int i = count; i < end; i++) {
        StackTraceElement st = sts[i];
        String MethodName = st.getMethodName();
        Log.e("launch_opti", ":-->" + des2 + st.getClassName() + ":" + MethodName + ":" + des);
        des2 += "  ";
      }
    }
  }
}
