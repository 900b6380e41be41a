/*
 * Picks a camera preview frame-rate range for a target rate and writes it into the given
 * parameters. It tries a tighter cap on the maximum first, then a looser one, and finally falls
 * back to the last supported range.
 */
package app.media;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraUtils {
    public static int chooseFpsRange(final Camera.Parameters parameters, final int target_fps) {
        int result = 0;
        for (final int[] range: parameters.getSupportedPreviewFpsRange()) {
            Log.d("CameraUtils", "entry: " + range[0] + " - " + range[1]);
            // Rates use the camera's scaled unit, where 30000 means 30 fps. For example, with
            // target 15000 and ranges [15000,15000] and [24000,30000], the first range's maximum
            // is not above the target. The second range passes, so 24000 is returned.
            if ((target_fps < range[1]) && (range[1] <= 30000)) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                return range[0];
            }
        }
        for (final int[] range: parameters.getSupportedPreviewFpsRange()) {
            Log.d("CameraUtils", "entry: " + range[0] + " - " + range[1]);
            // This second pass allows a maximum up to 40000 when no range above the target fits
            // under 30000.
            if ((target_fps < range[1]) && (range[1] <= 40000)) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                return range[0];
            }
        }
        // The last resort sets the final listed range but still returns 0. On an empty list
        // nothing is set at all.
        final List<int[]> fps_ranges = parameters.getSupportedPreviewFpsRange();
        if (!fps_ranges.isEmpty()) {
            final int[] range = fps_ranges.get(fps_ranges.size() - 1);
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        return result;
    }
}
