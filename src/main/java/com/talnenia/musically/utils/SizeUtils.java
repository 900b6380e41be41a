/*
 * Chooses frame dimensions for camera capture, preview and video encoding as {width, height} int
 * arrays. getCameraSize and getPreviewSize query CameraSettings and fall back to 640x480 and
 * 640x368 when the lookup throws, returns null, or gives a zero dimension. getBestSize compares
 * the encode screen's aspect ratio with the preview's and then with a table of common ratios. The
 * public table arrays are shared instances, so writing into one returned by getBestSize changes it
 * for every later caller.
 */
package com.talnenia.musically.utils;

import app.media.CameraSettings;
import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.utils.ScreenUtils;

import java.util.Map;

public class SizeUtils {

    public static final int SIZE_800_448[] = {800, 448};
    public static final int SIZE_800_448_ALT[] = {800, 448};
    public static final int SIZE_800_480[] = {800, 480};
    public static final int SIZE_800_496[] = {800, 496};
    public static final int SIZE_640_480[] = {640, 480};
    public static final int SIZE_480_320[] = {480, 320};

    /**
     * Get the best camera size
     */
    public static int[] getCameraSize() {
        int[] cameraSize = null;
        try {

            Map<String, Object> cameraInfo = CameraSettings.updateCameraInfo(null);
            if (cameraInfo != null) {
                cameraSize = CameraSettings.getCachedBestSize(cameraInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraSize == null) {
            cameraSize = new int[2];
        }
        // When a dimension is zero, the array returned by the settings lookup is overwritten in
        // place with 640x480.
        if (cameraSize[0] == 0 || cameraSize[1] == 0) {
            cameraSize[0] = 640;
            cameraSize[1] = 480;
        }
        return cameraSize;
    }

    /**
     * Get preview size
     */
    public static int[] getPreviewSize() {
        int[] previewSize = new int[2];
        int[] cameraSize = getCameraSize();
        Map<String, Object> cameraInfo = null;
        try {
            cameraInfo = CameraSettings.updateCameraInfo(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraInfo != null) {
            try {
                // Picks, from the cached video sizes, one compatible with the camera size obtained
                // above.
                previewSize = CameraSettings.pickCompatibleSize(cameraSize[0], cameraSize[1], CameraSettings.getCachedVideoSizes(cameraInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (previewSize == null) {
            previewSize = new int[2];
        }
        if (previewSize[0] == 0 || previewSize[1] == 0) {
            previewSize[1] = 368;
            previewSize[0] = 640;
        }

        return previewSize;
    }

    /**
     * Get the best size to encode video
     *
     * @return index 0 : width, index 1 : height
     */
    public static int[] getBestSize() {
        try {
            if (ScreenUtils.hasScreenSize()) {
                // Screen height over width versus preview width over height. For an encode screen
                // of 1920x1080 this gives 1.777, and a 640x368 preview gives 1.739, which are
                // close.
                double screenFormat = (1.0 * AppSettings.getInstance().getScreenHForEncode()) / AppSettings.getInstance().getScreenWForEncode() * 1.0;
                double previewFormat = (1.0 * getPreviewSize()[0]) / getPreviewSize()[1] * 1.0;

                // The first match wins, and the tolerance bands overlap. A ratio of 1.65 is close
                // to both 1.6 and 1.66, but 1.6 is tested first, so it returns SIZE_800_496.
                if (isClose(previewFormat, screenFormat)) {
                    return getPreviewSize();
                } else if (isClose(screenFormat, 1.6)) {
                    // 8/5
                    return SIZE_800_496;
                } else if (isClose(screenFormat, 1.77d)) {
                    // 16/9
                    return (ScreenUtils.getScreenWidth() > 720 ? SIZE_800_448_ALT : SIZE_800_448);
                } else if (isClose(screenFormat, 1.33d)) {
                    // 4/3
                    return SIZE_640_480;
                } else if (isClose(screenFormat, 1.66d)) {
                    // 5/3
                    return SIZE_800_480;
                } else if (isClose(screenFormat, 1.5d)) {
                    // 3/2
                    return SIZE_480_320;
                }
            }
            // With no screen size, no matching ratio, or any exception, the preview size is used.
            return getPreviewSize();
        } catch (Exception e) {
            return getPreviewSize();
        }

    }

    /**
     * Strict absolute tolerance: 1.7 against 1.6 differs by exactly 0.1, so it is not close.
     */
    public static boolean isClose(double a, double b) {
        return Math.abs(a - b) < 0.1;
    }
}
