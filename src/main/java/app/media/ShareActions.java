/*
 * Tracks whether the cello filter is available and lets the user follow the app on Instagram or
 * Weibo to change that. enabled mirrors the isFilterCelloLocked preference: refreshEnabled reloads
 * it, and a successful share sets it to false, saves it back and notifies the ShareListener.
 * showCelloFilterDialog shows the unlock prompt, whose negative callback is forwarded to the
 * listener's onConfirm.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talnenia.lively.R;

public class ShareActions {

    private boolean enabled = true;

    ShareListener listener;

    public void refreshEnabled() {
        // Reads the preference and notifies the listener on every call, even when the value is
        // unchanged.
        enabled = AppPrefs.getInstance().isFilterCelloLocked();
        if (listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }

    public void showCelloFilterDialog(Context context) {

        String title = context.getString(R.string.cello_filter);
        String message;

        if (ShareConfig.isPlatformEnabled()) {
            message = context.getString(R.string.china_cello_filter_alert_value);
        } else {
            message = context.getString(R.string.cello_filter_alert_value);
        }
        String negativeText = context.getString(com.talnenia.monitor.R.string.cancel);
        String positiveText = context.getString(R.string.unlock_now);

        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.setListener(filterListener);
        helper.showTwoButtons(context, message, title, negativeText, positiveText);

    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private ConfirmDialogHelper.ConfirmListener filterListener = new ConfirmDialogHelper.ConfirmListener() {

        @Override
        public void onPositive() {

        }

        @Override
        public void onNegative() {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    };

    /**
     * First opens the profile URI in the Instagram app. If that app is absent, the web profile URL
     * opens through any handler for it. If both fail, the error message goes to the listener and
     * the state is left unchanged.
     */
    public void shareToInstagram(Context context) {
        Uri uri = Uri.parse("http://instagram.com/_u/sampleapp");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sampleapp")));
            } catch (Exception e1) {
                e1.printStackTrace();
                if (listener != null) {
                    listener.onError(e1.getMessage());
                }
                return;
            }
        }
        // Reached only after an activity was started: enabled becomes false, is saved to the
        // preference and is reported.
        setEnabled(false);
        AppPrefs.getInstance().setFilterCelloLocked(enabled);
        if (listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }

    /**
     * Follows the same flow without an app-specific attempt, so any exception is reported and
     * leaves the state unchanged.
     */
    public void shareToWeibo(Context context) {
        String url = "http://weibo.com/u/" + "1234567890";
        Intent weibo = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(weibo);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return;
        }
        setEnabled(false);
        AppPrefs.getInstance().setFilterCelloLocked(enabled);
        if (listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }


    public void setListener(ShareListener shareListener) {
        this.listener = shareListener;
    }

    public interface ShareListener {

        void onConfirm();

        void onError(String message);

        void onEnabledChanged(boolean enabled);
    }
}
