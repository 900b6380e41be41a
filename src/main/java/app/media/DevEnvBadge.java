/*
 * Adds a strip showing the device id at the top of the activity's content view, but only when
 * isDevBuild returns true.
 */
package app.media;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnenia.lively.R;

public class DevEnvBadge {
    /**
     * Tests a fixed string literal for the "dev" prefix, so this returns the same result on every
     * call.
     */
    public static boolean isDevBuild() {
        return "productGcmPush".startsWith("dev");
    }

    public static void showEnvBadge(Activity activity) {
        if (DevEnvBadge.isDevBuild()) {
            TextView badge = new TextView(activity);
            String deviceId = DeviceInfoUtils.getDeviceId(activity);
            badge.setText(deviceId);
            badge.setTextColor(activity.getResources().getColor(R.color.red));
            badge.setBackgroundColor(activity.getResources().getColor(R.color.white_alpha_40));

            // Only the width (full screen width) and the height (30 dp) are computed; the type,
            // flags, format and gravity are fixed values.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.dpToPx(30);
            params.gravity = Gravity.TOP | Gravity.LEFT;

            // The badge is added only when the content view is a ViewGroup; otherwise nothing is
            // shown.
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(badge, params);
            }
        }
    }
}
