/*
 * Shows short toast messages, and shows a fixed offline warning string only when no network
 * reports a connected state. Each show call creates a new toast and stores it in the shared static
 * field, replacing the previous one.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talnenia.musically.common.utils.StringHelper;

public class NetworkToast {
    /**
     * Holds the most recently shown toast; every show method overwrites it.
     */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        // Blank messages are dropped, so no empty toast appears.
        if (StringHelper.isBlank(msg))
            return;
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showOfflineWarning(Context context, Exception e) {
        if (context == null)
            return;

        // The warning appears only while offline; when online these calls do nothing.
        if (!isNetworkAvailable(context)) {
            toast = Toast.makeText(context, R.string.offline_warning, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showOfflineWarning(Context context) {
        if (context == null)
            return;

        if (!isNetworkAvailable(context)) {
            toast = Toast.makeText(context, R.string.offline_warning, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state; a missing
     * connectivity service or no connected entry gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo info : infos) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
}
