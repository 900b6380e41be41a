package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * Answers whether a video call can be made or taken: the host's call switches, the device's
 * camera and Android version, the camera and microphone permissions, and whether a phone call
 * is holding the line.
 */
public class CallAvailability {

    private CallAvailability() {
    }

    /**
     * True when the host allows single or group video calls.
     */
    public static boolean isEnabled() {
        MusicService config = ChatSessionManager.getInstance().getConfig();
        return config != null && (config.canSingleVideoCall() || config.canGroupVideoCall());
    }

    public static boolean isVideoCallEnabled() {
        return isEnabled();
    }

    /**
     * Calls are enabled and this device can run them.
     */
    public static boolean isAvailable() {
        return isEnabled() && isDeviceSupported();
    }

    /**
     * The call SDK needs Android 4.1 and a camera.
     */
    public static boolean isDeviceSupported() {
        Context context = AppGlobals.getContext();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isVideoAvailable() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public static boolean isAudioAvailable() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * True while a phone call rings or is in progress.
     */
    public static boolean isLineBusy() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private static boolean isGranted(String permission) {
        Context context = AppGlobals.getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
