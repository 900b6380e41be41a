/*
 * Tests the configured push channel string by substring. A null or empty value gives false for
 * both checks, and a string that contains both names gives true for both.
 */
package app.media;

import android.text.TextUtils;

public class PushChannelChecker {
  public static boolean isAliPush() {
    String pkgName = AppHostConfig.getPushChannel();

    return !TextUtils.isEmpty(pkgName) && pkgName.contains("AliPush");
  }

  public static boolean isGcmPush() {
    String pkgName = AppHostConfig.getPushChannel();

    return !TextUtils.isEmpty(pkgName) && pkgName.contains("GcmPush");
  }
}
