package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size and density helpers. init stores the application context; the stored screen size
 * is the size of the first window (measured at start) and is kept in preferences.
 */
public class ScreenUtils {
    private static final String PREFS_NAME = "screen_utils";
    private static final String KEY_WIDTH = "screen_display_width";
    private static final String KEY_HEIGHT = "screen_display_height";

    private static Context appContext;
    private static int storedScreenWidth = 0;
    private static int storedScreenHeight = 0;

    protected ScreenUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static DisplayMetrics getDisplayMetrics() {
        if (appContext != null) {
            return appContext.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    private static SharedPreferences getPreferences() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 + 0.5, which gives 5.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInContext(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPxInContext(context, dp);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The screen size of the given context as {width, height}.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 0 means unknown, so a stored 0 is read from preferences again on every call.
     */
    public static int getStoredScreenWidth() {
        if (storedScreenWidth == 0) {
            SharedPreferences prefs = getPreferences();
            storedScreenWidth = prefs == null ? 0 : prefs.getInt(KEY_WIDTH, 0);
        }
        return storedScreenWidth;
    }

    public static void setStoredScreenWidth(int width) {
        storedScreenWidth = width;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putInt(KEY_WIDTH, width).apply();
        }
    }

    public static int getStoredScreenHeight() {
        if (storedScreenHeight == 0) {
            SharedPreferences prefs = getPreferences();
            storedScreenHeight = prefs == null ? 0 : prefs.getInt(KEY_HEIGHT, 0);
        }
        return storedScreenHeight;
    }

    public static void setStoredScreenHeight(int height) {
        storedScreenHeight = height;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putInt(KEY_HEIGHT, height).apply();
        }
    }

    public static boolean hasScreenSize() {
        return getStoredScreenWidth() != 0 && getStoredScreenHeight() != 0;
    }

    public static int getStatusBarHeight() {
        Resources resources = appContext != null ? appContext.getResources() : Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // 25dp is the platform's default status bar height.
        return dpToPx(25);
    }

    /**
     * True for screens the platform counts as small.
     */
    public static boolean isSmallScreen() {
        Resources resources = appContext != null ? appContext.getResources() : Resources.getSystem();
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isScreenOn() {
        if (appContext == null) {
            return true;
        }
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }

    public static boolean isScreenOff() {
        return !isScreenOn();
    }

    /**
     * Draws the view as it is now into a new bitmap of its size; null while it has no size.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
