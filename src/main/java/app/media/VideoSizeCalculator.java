/*
 * Picks camera preview and video encode sizes as {width, height} arrays from CameraSettings,
 * falling back to fixed sizes when camera data is missing or a call throws. getBestSize prefers
 * the encode size when its aspect ratio is within 0.1 of the screen's. Otherwise it maps the
 * screen ratio to one of the fixed sizes.
 */
package app.media;

import java.util.Map;

public class VideoSizeCalculator {
    /**
     * getBestSize returns these shared arrays directly, so a caller writing into its result
     * changes them; both 800x448 entries hold the same values.
     */
    public final static int[] previewSize800x448 = { 800, 448 };
    public final static int[] previewSize800x448Alt = { 800, 448 };
    public final static int[] previewSize800x480 = { 800, 480 };
    public final static int[] previewSize800x496 = { 800, 496 };
    public final static int[] previewSize640x480 = { 640, 480 };
    public final static int[] previewSize480x320 = { 480, 320 };

    public static int[] getPreviewSize() {
        int previewWidth = 0;
        int previewHeight = 0;
        int[] previewSize = null;

        try {
            Map<String, Object> cameraInfo = CameraSettings.updateCameraInfo(null);
            if (cameraInfo != null) {
                previewSize = CameraSettings.getCachedBestSize(cameraInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (previewSize == null) {
            previewSize = new int[2];
        }
        previewWidth = previewSize[0];
        previewHeight = previewSize[1];

        // A zero in either dimension gives 640x480, and this may write into the array
        // CameraSettings returned.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = 640;
            previewHeight = 480;
        }

        previewSize[0] = previewWidth;
        previewSize[1] = previewHeight;
        return previewSize;
    }

    public static int[] getEncodeSize() {
        Map<String, Object> cameraInfo = null;
        int[] encodeSize = new int[2];

        int[] previewSize = getPreviewSize();

        try {
            cameraInfo = CameraSettings.updateCameraInfo(null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (cameraInfo != null) {
            try {
                int encodeWidth = previewSize[0];
                int encodeHeight = previewSize[1];

                encodeSize = CameraSettings.pickCompatibleSize(encodeWidth, encodeHeight,
                        CameraSettings.getCachedVideoSizes(cameraInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (encodeSize == null) {
            encodeSize = new int[2];
        }

        // Falls back to 640x368 when no compatible size was found or either dimension is 0.
        if (encodeSize[0] == 0 || encodeSize[1] == 0) {
            encodeSize[0] = 640;
            encodeSize[1] = 368;
        }

        return encodeSize;
    }

    public static int[] getBestSize() {
        try {
            if (ScreenUtils.hasScreenSize()) {
                double screenRatio = AppGlobals.getScreenAspectRatio();

                // Ratios are width over height, and each check calls getEncodeSize again. Checks
                // run in order and the first within 0.1 wins: a 1.667 screen matches 1.6 and gets
                // 800x496, never reaching the 1.66 case. A 1.5 screen misses 1.6 because the gap
                // is not below 0.1, and reaches the 1.5 case.
                if (isRatioClose((getEncodeSize()[0] * 1.0 / (getEncodeSize()[1] * 1.0)), screenRatio)) {
                    return getEncodeSize();
                } else if (isRatioClose(screenRatio, 1.6)) {
                    return previewSize800x496;
                } else if (isRatioClose(screenRatio, 1.77)) {
                    return ScreenUtils.getStoredScreenWidth() > 720 ? previewSize800x448Alt : previewSize800x448;
                } else if (isRatioClose(screenRatio, 1.33)) {
                    return previewSize640x480;
                } else if (isRatioClose(screenRatio, 1.66)) {
                    return previewSize800x480;
                } else if (isRatioClose(screenRatio, 1.5)) {
                    return previewSize480x320;
                }
            }

            return getEncodeSize();
        } catch (Exception e) {
            return getEncodeSize();
        }
    }

    public static boolean isRatioClose(double ratio, double compareRatio) {
        return Math.abs(ratio - compareRatio) < 0.1;
    }
}
