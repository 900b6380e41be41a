package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.File;

/**
 * Static helpers that choose a platform call by Build.VERSION.SDK_INT.
 */
@SuppressWarnings("deprecation")
public class ContextHelper {
    /**
     * One scratch TypedValue shared by all callers; it is created lazily and only touched while
     * holding resourceLock.
     */
    private static TypedValue tempTypedValue;
    private static final Object resourceLock = new Object();

    protected ContextHelper() {
    }

    /**
     * Compat method for starting chained activities.
     */
    public static boolean startActivities(Context context, Intent[] intents,
                                          Bundle options) {
        // Returns false and starts nothing below Honeycomb; options are ignored below Jelly Bean.
        final int verCode = Build.VERSION.SDK_INT;

        if (verCode >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivities(intents, options);
        } else if (verCode >= Build.VERSION_CODES.HONEYCOMB) {
            context.startActivities(intents);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Compat method for starting an activity.
     */
    public static void startActivity(Context context, Intent intent,
                                     Bundle options) {
        final int verCode = Build.VERSION.SDK_INT;

        // options are dropped below Jelly Bean.
        if (verCode >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Compat method for getting multiple external files dirs.
     */
    public static File[] getExternalFilesDirs(Context context, String type) {
        final int verCode = Build.VERSION.SDK_INT;
        File[] files;

        // Before KitKat the array always has exactly one entry, and that entry is null when
        // external storage is unavailable.
        if (verCode >= Build.VERSION_CODES.KITKAT) {
            files = context.getExternalFilesDirs(type);
        } else {
            files = new File[] { context.getExternalFilesDir(type) };
        }

        return files;
    }

    /**
     * Compat method for getting multiple external cache dirs.
     */
    public static File[] getExternalCacheDirs(Context context) {
        final int verCode = Build.VERSION.SDK_INT;
        File[] files;

        // Before KitKat the array always has exactly one entry, and that entry is null when
        // external storage is unavailable.
        if (verCode >= Build.VERSION_CODES.KITKAT) {
            files = context.getExternalCacheDirs();
        } else {
            files = new File[] { context.getExternalCacheDir() };
        }

        return files;
    }

    /**
     * Compat method for getting a drawable. Below API 16 the resource id is
     * resolved through a shared TypedValue first.
     *
     * @param context
     *            The current context.
     * @param id
     *            The Resource ID for the drawable.
     *
     * @return The new Drawable.
     */
    public static final Drawable getDrawableCompat(final Context context, final int id) {
        Drawable drawable = null;
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(id);
        } else if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            drawable = context.getResources().getDrawable(id);
        } else {
            int resourceId;
            // Filling the shared value and reading resourceId share one lock, so another thread
            // cannot overwrite it in between.
            synchronized (resourceLock) {
                if (tempTypedValue == null) {
                    tempTypedValue = new TypedValue();
                }
                // resolve=true follows references, so resourceId is the final resource an alias
                // points to.
                context.getResources().getValue(id, tempTypedValue, true);
                resourceId = tempTypedValue.resourceId;
            }
            // The drawable is loaded outside the lock, so only the lookup is serialized.
            drawable = context.getResources().getDrawable(resourceId);
        }
        return drawable;
    }

    /**
     * Compat method for getting a ColorStateList.
     *
     * @param context
     *            The current context.
     * @param id
     *            The Resource ID for the ColorStateList.
     *
     * @return The new ColorStateList.
     */
    public static final ColorStateList getColorStateListCompat(final Context context, final int id) {
        ColorStateList colorStateList = null;
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Before M the one-argument Resources method is used, which ignores the theme.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
            colorStateList = context.getColorStateList(id);
        } else {
            // This is the deprecated call covered by the class-level SuppressWarnings.
            colorStateList = context.getResources().getColorStateList(id);
        }
        return colorStateList;
    }

    /**
     * Compat method for getting a color.
     *
     * @param context
     *            The current context.
     * @param id
     *            The Resource ID for the color.
     *
     * @return The new color.
     */
    @SuppressWarnings({ "deprecation" })
    public static final int getColorCompat(final Context context, final int id) {
        int color = 0;
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
            color = context.getColor(id);
        } else {
            color = context.getResources().getColor(id);
        }
        return color;
    }

    /**
     * Checks the permission for this process's own pid and uid; a null permission throws
     * IllegalArgumentException before it reaches the Context.
     */
    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
