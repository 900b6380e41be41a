package app.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per camera, the frame size the filter stage can keep up with, as measured once by
 * the camera renderer.
 */
public class FilterChecker {

    private static final String PREFS = "filter_checker";
    private static final String KEY_WIDTH = "suggested_width_";
    private static final String KEY_HEIGHT = "suggested_height_";

    private static final FilterChecker INSTANCE = new FilterChecker();

    public static FilterChecker getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True while no size has been measured for this camera yet.
     */
    public boolean checkNeedFilter(Context context, int cameraId) {
        SharedPreferences prefs = prefs(context);
        return !prefs.contains(KEY_WIDTH + cameraId) || !prefs.contains(KEY_HEIGHT + cameraId);
    }

    /**
     * The saved width and height for this camera; zeros when none is saved.
     */
    public int[] getSuggestedSize(Context context, int cameraId) {
        SharedPreferences prefs = prefs(context);
        return new int[]{prefs.getInt(KEY_WIDTH + cameraId, 0), prefs.getInt(KEY_HEIGHT + cameraId, 0)};
    }

    public void saveSuggestedSize(Context context, int cameraId, int width, int height) {
        prefs(context).edit()
                .putInt(KEY_WIDTH + cameraId, width)
                .putInt(KEY_HEIGHT + cameraId, height)
                .apply();
    }
}
