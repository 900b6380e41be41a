/*
 * Answers whether the running Android API level reaches Nougat, level 24, or level 18.
 */
package app.media;

import android.os.Build;

public class VersionUtils {

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True on API level 18 and above.
     */
    public static boolean isJellyBeanMr2OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

}
