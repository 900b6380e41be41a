/*
 * Reports free bytes on external storage or on /data through StatFs. hasEnoughStorage checks
 * external storage when it is mounted and /data otherwise, and passes when at least 50 MiB
 * (52,428,800 bytes) are free.
 */
package app.media;

import android.os.StatFs;

public class StorageUtils {
  public static boolean isExternalStorageMounted() {
    try {
      // Any exception from the state query is swallowed and treated as not mounted.
      return (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED));
    } catch (Exception e) {
    }
    return false;
  }

  public static long getExternalAvailableBytes() {
    return isExternalStorageMounted() ? getAvailableBytes(android.os.Environment.getExternalStorageDirectory().toString()) : 0;
  }

  public static long getDataAvailableBytes() {
    return getAvailableBytes("/data");
  }

  /**
   * Return true if there are enough space to make a new recording session
   * <p/>
   * 当前设计的是，当存储空间超过50M，可以开始新的录制
   *
   * @return boolean
   */
  public static boolean hasEnoughStorage() {
    long minRequiredSize = 50 << 20;
    return isExternalStorageMounted() ? getExternalAvailableBytes() >= minRequiredSize :
        getDataAvailableBytes() >= minRequiredSize;
  }

  private static long getAvailableBytes(String storageDir) {
    try {
      StatFs stat = new StatFs(storageDir);
      stat.restat(storageDir);
      // The block count and block size are held as longs before they are multiplied, so 1,000,000
      // blocks of 4096 bytes give 4,096,000,000 without int overflow.
      long blocks = stat.getAvailableBlocks();
      long blockSize = stat.getBlockSize();
      return blocks * blockSize;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      // An invalid path reports exactly the 50 MiB threshold, so hasEnoughStorage then returns
      // true.
      return 50 << 20;
    }
  }
}
