/*
 * A lazily created singleton that holds one Handler on the main looper, so a runnable posted from
 * any thread runs on the main thread after the given delay.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

  /**
   * volatile makes the double-checked creation in getInstance publish a fully built instance.
   */
  private static volatile MainHandler instance = null;

  private Handler handler;

  private MainHandler() {
    handler = new Handler(Looper.getMainLooper());
  }

  public static MainHandler getInstance() {
    if (instance == null) {
      synchronized (MainHandler.class) {
        if (instance == null) {
          instance = new MainHandler();
        }
      }
    }
    return instance;
  }

  public void postDelayed(Runnable r, long delayMillis) {
    handler.postDelayed(r, delayMillis);
  }
}
