package app.media;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar appearance helpers.
 */
public class StatusBarHelper {

    /**
     * Asks for dark status bar icons (light == true, for a light bar) or light ones. Only
     * Marshmallow and later can change this; earlier versions keep their icons.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
