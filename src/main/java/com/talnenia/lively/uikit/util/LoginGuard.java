/*
 * Shows short toasts and keeps the latest one in a static field; showOfflineToast shows its fixed
 * warning text and does nothing when the context is null.
 */
package com.talnenia.lively.uikit.util;

import android.content.Context;
import android.widget.Toast;

import com.talnenia.lively.uikit.R;

public class LoginGuard {

    private static Toast currentToast;

    public static void showToast(Context context, String str) {
        currentToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showOfflineToast(Context context){
        if(context != null) {
            currentToast = Toast.makeText(context, R.string.offline_warning, Toast.LENGTH_SHORT);
            currentToast.show();
        }
    }

}
