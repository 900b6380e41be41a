/*
 * Shows short toasts, mainly an offline warning when no network reports itself connected. The
 * three checkNetworkOrWarn overloads behave the same and ignore their exception argument. Each
 * returns true for offline, which includes a null context, and in that case shows no toast. Toasts
 * use the application context, and the most recent one is kept in a static field.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talnenia.musically.musuikit.R;

public class NetworkToastHelper {

    /**
     * Holds the most recently created toast; each show replaces it.
     */
    private static Toast toast;

    public static void showToast(Context context, String tip) {
        // A blank tip shows nothing.
        if (!StringUtils.isBlank(tip)) {
            toast = Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static boolean checkNetworkOrWarn(Context context, Exception e) {
        // Starts as true, so a null context counts as offline without a warning.
        boolean offline = true;
        if (context != null) {
            if (isNetworkConnected(context)) {
                offline = false;
            } else {
                toast = Toast.makeText(context.getApplicationContext(), R.string.offline_warning, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return offline;
    }

    public static boolean checkNetworkOrWarn(Context context, Throwable e) {
        boolean offline = true;
        if (context != null) {
            if (isNetworkConnected(context)) {
                offline = false;
            } else {
                toast = Toast.makeText(context.getApplicationContext(), R.string.offline_warning, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return offline;
    }

    /**
     * Warns when there is no connection and returns whether the device counts as offline.
     */
    public static boolean checkNetworkOrWarn(Context context) {
        boolean offline = true;
        if (context != null) {
            if (isNetworkConnected(context)) {
                offline = false;
            } else {
                toast = Toast.makeText(context.getApplicationContext(), R.string.offline_warning, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return offline;
    }

    /**
     * context must not be null. The method returns true at the first network in the CONNECTED
     * state. A missing connectivity service gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            for (NetworkInfo info : infos) {
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    return true;
                }
            }
        }
        return false;
    }
}
