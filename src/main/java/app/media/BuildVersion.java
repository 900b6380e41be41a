package app.media;

import android.os.Build;

/**
 * Platform level checks. Recording, encoding, export and the features built on them need the
 * MediaCodec surface input and MediaMuxer of API 18.
 */
public class BuildVersion {

    private static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean supportsIsDestroyed() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean isAtLeastApi18() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    public static boolean isFullscreenEnabled() {
        return isAtLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isLollipopOrHigher() {
        return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * MediaCodec decoding needs API 16.
     */
    public static boolean isMediaCodecUnsupported() {
        return !isAtLeast(Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean isAtLeastMinVersion() {
        return isAtLeastApi18();
    }

    public static boolean isNewApi() {
        return isAtLeastApi18();
    }

    public static boolean isNewVersion() {
        return isAtLeastApi18();
    }

    public static boolean isSupported() {
        return isAtLeastApi18();
    }

    public static boolean isSupportedDevice() {
        return isAtLeastApi18();
    }

    public static boolean isQuestionSupported() {
        return isAtLeastApi18();
    }

    public static boolean isFilterSupported() {
        return isAtLeastApi18();
    }

    public static boolean isVideoExportSupported() {
        return isAtLeastApi18();
    }

    public static boolean isWebpSupported() {
        return isAtLeastApi18();
    }

    public static boolean supportsRecording() {
        return isAtLeastApi18();
    }

    public static boolean supportsFastExport() {
        return isAtLeastApi18();
    }

    public static boolean supportsVideoPlayback() {
        return isAtLeastApi18();
    }
}
