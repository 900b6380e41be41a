/*
 * Converts dip to pixels and keeps screen dimensions in static fields. init must run before
 * getDisplayWidth, getDisplayHeight or the one-argument dipToPx, because all three read the cached
 * DisplayMetrics. Screen width and height are also saved in shared preferences and read back
 * lazily while the cached field is 0.
 */
package com.talnenia.musically.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * Screen size and display metric helpers.
 */
public class ScreenUtils {

    private static DisplayMetrics displayMetrics = null;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float statusBarHeight = 0;
    private static int navigationBarHeight = 0;

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void init(Context mContext) {
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // displayMetrics has to be assigned first, because the fallback in loadStatusBarHeight
        // calls dipToPx(int), which reads it.
        loadStatusBarHeight(mContext);
        loadNavigationBarHeight(mContext);
    }

    public static int getDisplayWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight() {
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            // A stored 0 or a missing key leaves the field at 0, so each call reads preferences
            // again until a size is set.
            screenWidth = ContextUtils.getPreferences().getInt("screen_display_width", 0);
        }
        return screenWidth;
    }

    public static void setScreenWidth(int sw) {
        screenWidth = sw;
        ContextUtils.getPreferences().edit().putInt("screen_display_width", sw).apply();
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = ContextUtils.getPreferences().getInt("screen_display_height", 0);
        }
        return screenHeight;
    }

    public static void setScreenHeight(int sh) {
        screenHeight = sh;
        ContextUtils.getPreferences().edit().putInt("screen_display_height", sh).apply();

    }

    public static boolean hasScreenSize() {
        return getScreenHeight() != 0 && getScreenWidth() != 0;
    }

    /**
     * dip单位转换
     * @param dipValue dip值
     * @return px值
     */
    public static int dipToPx(int dipValue) {
        int value = 0;
        // Negative values round away from zero as well, e.g. -3 dip at density 1.5 gives -4.5 -
        // 0.5 = -5.
        value = (int) (dipValue * displayMetrics.density + (dipValue > 0 ? 0.5f : -0.5f));
        return value;
    }

    public static void loadStatusBarHeight(Context mContext) {
        // The 25 dip default stays in place if the reflective lookup below fails.
        statusBarHeight = ScreenUtils.dipToPx(25);
        try {
            // Reads the internal resource id for status_bar_height by reflection, then resolves
            // that id to a pixel size.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadNavigationBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such resource exists; getDimensionPixelSize then
            // throws, and the height stays at its previous value.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getStatusBarHeight() {
        return statusBarHeight;
    }
}
