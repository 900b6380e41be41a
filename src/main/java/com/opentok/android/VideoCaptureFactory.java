package com.opentok.android;

import android.content.Context;
import android.os.Build;

class VideoCaptureFactory {
    public static BaseVideoCapturer constructCapturer(Context appContext,
                                                    Publisher.CameraCaptureResolution captureResolution,
                                                    Publisher.CameraCaptureFrameRate captureFrameRate) {
        if (isCamera2Capable()) {
            return new Camera2VideoCapturer(appContext, captureResolution, captureFrameRate);
        } else {
            return new DefaultVideoCapturer(appContext, captureResolution, captureFrameRate);
        }
    }

    /**
     * Shares the capability check with the overload above, so both always choose the same capturer
     * class on a given device.
     */
    public static BaseVideoCapturer constructCapturer(Context appContext) {
        if (isCamera2Capable()) { 
            return new Camera2VideoCapturer(appContext, Publisher.CameraCaptureResolution.defaultResolution(),
                    Publisher.CameraCaptureFrameRate.defaultFrameRate());
        } else {
            return new DefaultVideoCapturer(appContext, Publisher.CameraCaptureResolution.defaultResolution(),
                    Publisher.CameraCaptureFrameRate.defaultFrameRate());
        }
    }

    /**
     * Set by the SDK's Session from its own Camera2 check when a session is built; Camera2 is used
     * only when the session allows it and the device passes the check below.
     */
    private static boolean camera2Enabled = true;

    public static void enableCamera2api(boolean enable) {
        camera2Enabled = enable;
    }

    // Camera2 is only used on API 21+ and on a fixed set of device models.
    private static boolean isCamera2Capable() {
        // Model names must match in full, ignoring case; any other model, even on API 21+, gets
        // DefaultVideoCapturer.
        return camera2Enabled && Build.VERSION.SDK_INT >= (Build.VERSION_CODES.LOLLIPOP)
                && (Build.MODEL.equalsIgnoreCase("Nexus 5")
                    || Build.MODEL.equalsIgnoreCase("Nexus 6")
                    || Build.MODEL.equalsIgnoreCase("GT-I9300")
                    || Build.MODEL.equalsIgnoreCase("SAMSUNG-SM-G925A"));
    }
}
