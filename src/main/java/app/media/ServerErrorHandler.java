package app.media;

import android.content.Context;

public class ServerErrorHandler {
    public static void showServerError(final Context context, final ApiError apiError) {
        if (!AppConfig2.NetworkHelper.isNetworkConnected()) {
            NoNetworkNotice.show(context);
        } else {
            if (!StringUtils2.isBlank(apiError.getMessage())) {
                MusLogger.debugCaller("showServerError: server error msg=%s", new Object[]{apiError});
                DialogHelper.showMessageDialog(context, apiError.getMessage(), apiError.getDetail(), null);
                return;
            }
        }
    }

}
