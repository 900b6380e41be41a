/*
 * Reads the device's ANDROID_ID setting string through the given context's content resolver.
 */
package app.media;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtils {
  public static String getAndroidId(Context ctx) {
    return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
