package com.talnenia.musically.utils.camera;

import android.hardware.Camera;
import android.util.Log;

import com.talnenia.musically.common.utils.ContextUtils;

import java.util.List;

public class CameraUtils {
    // The camera API expresses fps as integers scaled by 1000.
    private static final int SCALE_FACTOR = 1000;

    /**
     * Picks the first supported preview fps range whose upper bound is above the target
     * and at most 30 fps, else at most 40 fps, else the last supported range.
     * Returns the chosen lower bound, or 0 when the fallback was used.
     */
    public static int setFrameRate(Camera.Parameters parameters, int timelapseTargetFrameRate) {
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            Log.d("CameraUtils", "entry: " + range[0] + " - " + range[1]);
            // Both sides use the scaled units, so 30 fps is 30000. The comparison is strict, so a
            // range whose max equals the target is skipped.
            if (timelapseTargetFrameRate < range[1] && range[1] <= 30 * SCALE_FACTOR) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                return range[0];
            }
        }


        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            Log.d("CameraUtils", "entry: " + range[0] + " - " + range[1]);
            if (timelapseTargetFrameRate < range[1] && range[1] <= 40 * SCALE_FACTOR) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                return range[0];
            }
        }

        List<int[]> frameRates = parameters.getSupportedPreviewFpsRange();
        // An empty list leaves the preview fps range unchanged and still returns 0.
        if (!frameRates.isEmpty()) {
            int[] ranges = frameRates.get(frameRates.size() - 1);
            parameters.setPreviewFpsRange(ranges[0], ranges[1]);
        }

        return 0;
    }

    /**
     * Applies the recording hint plus a "video-size" string such as "1280x720". If the driver
     * rejects that, it retries without video-size so the hint still applies. A second failure is
     * only printed.
     */
    public static void configureVideoSize(Camera camera, Camera.Parameters parameters, int width, int height) {
        // Defaults to true when the preference was never written.
        boolean shouldSetRecordingHint = ContextUtils.getPreferences().getBoolean("CAMERA_SET_RECORDING_HINT", true);
        String videoSizeKey = "video-size";
        try {
            parameters.setRecordingHint(shouldSetRecordingHint);
            parameters.set(videoSizeKey, width + "x" + height);
            camera.setParameters(parameters);
        } catch (Exception e1) {
            try {
                parameters.remove(videoSizeKey);
                parameters.setRecordingHint(shouldSetRecordingHint);
                camera.setParameters(parameters);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
