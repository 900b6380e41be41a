/*
 * Reads the device orientation once from the sensor and classifies it into the callback codes.
 * Also offers checks for landscape codes, the activity's configuration and the system auto-rotate
 * setting.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;

public class OrientationUtils
{
    public interface OrientationCallback
    {
        /**
         * @param orientation
         * 1 for about 0°, 4 for about 90°, 2 for about 180°, 3 for about 270°, 0 otherwise
         */
        void onOrientation(int orientation);
    }

    public static void listenOrientation(Context context, final OrientationCallback callback)
    {
        OrientationEventListener orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_FASTEST)
        {
            int eventCount = 0;

            @Override
            public void onOrientationChanged(int orientation)
            {
                // The first two sensor events are skipped. The third is classified and reported,
                // and then the listener disables itself, so each listenOrientation call reports at
                // most once.
                eventCount++;
                // 经验值
                if (eventCount < 3)
                {
                    return;
                }

                // Starting at 3 means angles strictly between 260 and 280 keep code 3. Boundaries
                // are exclusive, so 10 or 100 fall through to 0. The value -1, which the listener
                // reports when the angle is unknown, is below 10 and yields 1.
                int currentOrientation = 3;
                // 判断当前是横屏还是竖屏
                if ((orientation < 10) || (orientation > 350))
                {
                    // 0°
                    currentOrientation = 1;
                }
                else if (((orientation > 80) && (orientation < 100)))
                {
                    // 90°
                    currentOrientation = 4;
                }
                else if (((orientation > 170) && (orientation < 190)))
                {
                    // 180°
                    currentOrientation = 2;
                }
                else if ((orientation <= 260) || (orientation >= 280))
                {
                    // not near 270°
                    currentOrientation = 0;
                }

                if (callback != null)
                {
                    callback.onOrientation(currentOrientation);
                }

                MusLogger.debugCaller("SensorUtils", new Object[]{"currentOrientation: " + currentOrientation});

                this.disable();
            }
        };

        // Without a usable sensor, the callback gets 0 at once.
        if (orientationEventListener.canDetectOrientation())
            orientationEventListener.enable();
        else if (callback != null)
            callback.onOrientation(0);
    }

    public static boolean isLandscape(int currentOrientation)
    {
        // Codes 3 and 4 are the readings near 270° and near 90°.
        return currentOrientation == 3
                || currentOrientation == 4;
    }

    public static boolean isActivityLandscape(Activity activity)
    {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getAutoRotationSetting(Context context)
    {
        // Stays 0 when the setting is missing; the system value is 1 when auto-rotate is on.
        int autoRotation = 0;
        try
        {
            autoRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException targetException)
        {
            targetException.printStackTrace();
        }
        return autoRotation;
    }
}
