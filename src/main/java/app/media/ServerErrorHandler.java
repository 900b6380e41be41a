/*
 * Reports a failed server call to the user. When offline, it shows the offline warning toast. When
 * online with a non-blank message, it shows a dialog with the error's title and message. When
 * online with a blank message, it shows nothing.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.musuikit.NetworkToast;

public class ServerErrorHandler {
    public static void showServerError(final Context context, final ApiError apiError) {
        if (!EnvironmentConfig.NetworkHelper.isNetworkConnected()) {
            NetworkToast.showOfflineWarning(context);
        } else {
            if (!StringUtils2.isBlank(apiError.getMessage())) {
                MusLogger.debugCaller("showServerError: server error msg=%s", new Object[]{apiError});
                new ConfirmDialogHelper().showMessage(context, apiError.getTitle(), apiError.getMessage());
                return;
            }
        }
    }

}
