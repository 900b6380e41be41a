/*
 * WebViewClient that reports page completion to one listener and asks the user how to handle TLS
 * certificate errors. Finished loads, load errors and certificate errors all go through
 * notifyPageDone, so the listener hears about each outcome the same way. A flag can stop URLs
 * requested by the page from loading.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnenia.lively.uikit.R;

public class SslWebViewClient extends WebViewClient {
    private static final String TAG = SslWebViewClient.class.getSimpleName();

    /**
     * Optional; when it is null, completion is simply not reported.
     */
    private PageFinishedListener listener;
    private boolean blockUrlLoading;

    public void setListener(PageFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * While set, URLs the page asks to load (links and redirects) are not loaded.
     */
    public void setBlockUrlLoading(boolean blockUrlLoading) {
        this.blockUrlLoading = blockUrlLoading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells WebView the URL was handled, so nothing loads; false lets WebView
        // load it normally.
        return blockUrlLoading;
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        Context context = webView != null ? webView.getContext() : null;
        showSslErrorDialog(context, sslErrorHandler, sslError);
        // Done is signalled as soon as the dialog is up, before the user chooses to proceed or
        // cancel.
        notifyPageDone();
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        notifyPageDone();
    }

    @Override
    public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        notifyPageDone();
    }

    /**
     * One load can reach this more than once, for example an error callback followed by the finish
     * callback.
     */
    private void notifyPageDone() {
        if (listener!=null){
            listener.onPageDone();
        }
    }

    // Lets the user decide whether to proceed despite the certificate error
    private void showSslErrorDialog(final Context context, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        // With no context, or with an Activity that is already finishing, no dialog can be shown,
        // so the request is cancelled at once rather than left pending.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Starts with the generic message; the switch replaces it for the four recognised primary
        // errors, and any other error keeps the generic text.
        String messageBody = StringUtils2.getResourceString(R.string.lively_ssl_certificate_error);
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                messageBody = StringUtils2.getResourceString(R.string.lively_ssl_untrusted);
                break;
            case SslError.SSL_EXPIRED:
                messageBody = StringUtils2.getResourceString(R.string.lively_ssl_expired);
                break;
            case SslError.SSL_IDMISMATCH:
                messageBody = StringUtils2.getResourceString(R.string.lively_ssl_mismatch);
                break;
            case SslError.SSL_NOTYETVALID:
                messageBody = StringUtils2.getResourceString(R.string.lively_ssl_valid);
                break;
        }
        // The continue-anyway prompt is appended in every case, right after the chosen message.
        messageBody = messageBody + StringUtils2.getResourceString(R.string.lively_ssl_continue_anyway);
        dialog.setTitle(StringUtils2.getResourceString(R.string.lively_ssl_error_title));
        dialog.setMessage(messageBody);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils2.getResourceString(R.string.live_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.proceed();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils2.getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });
        // If showing the dialog fails, the request is cancelled so the handler still gets an
        // answer.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }
    }

    public interface PageFinishedListener {
        void onPageDone();
    }
}
