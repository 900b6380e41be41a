/*
 * Shows a captcha page in a WebView and hands its token to the rest of the app through the event
 * bus. The page calls success on the JavaScript object named verify, which stores the token and
 * closes the activity. onDestroy then posts a StateHolder with code 3 that carries the token, or
 * is marked disabled when none arrived. The loading spinner follows page start, finish and error,
 * and each stage is logged as an event. SSL errors bring up a dialog whose buttons cancel the
 * load.
 */
package com.talnenia.musically.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.AdvancedWebView;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import app.media.AppGlobals;
import app.media.EventBus;
import app.media.EventLogger;
import app.media.StateHolder;
import app.media.StringUtils2;

public class CaptchaActivity extends BaseFragmentActivity {

    private AdvancedWebView webView;
    private MuseCommonLoadingView loadingView;
    /**
     * Only the page's success callback replaces it; onDestroy treats a blank value as a failed
     * check.
     */
    private String captchaToken = "";

    /**
     * These callbacks use loadingView, so it must be assigned before the web view is initialised
     * with this listener.
     */
    private AdvancedWebView.Listener webViewListener = new AdvancedWebView.Listener() {
        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            Log.d("CaptchaActivity", "onPageStarted");
            loadingView.show();
        }

        @Override
        public void onPageFinished(String url) {
            Log.d("CaptchaActivity", "onPageFinished");
            loadingView.hide();
            EventLogger.logEvent("EVENT_RECAPTCHA_LOAD_SUCCESS");
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
            Log.d("CaptchaActivity", "onPageError");
            loadingView.hide();
            EventLogger.logEvent("EVENT_RECAPTCHA_LOAD_FAIL");
        }

        @Override
        public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            Log.d("CaptchaActivity", "onDownloadRequested");
        }

        @Override
        public void onExternalPageRequest(String url) {
            Log.d("CaptchaActivity", "onExternalPageRequest");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        loadingView = (MuseCommonLoadingView) findViewById(R.id.loading_view);
        // Despite its name, this call sets up and loads the web view, so it runs after loadingView
        // is found and before onResume uses webView.
        hideLoading();
        EventLogger.logEvent("EVENT_RECAPTCHA_START");
        setPage(SPage.PAGE_SIGNUP_VERIFY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The result event is posted on every destroy, whether or not the check succeeded.
        webView.onDestroy();
        StateHolder stateHolder = new StateHolder();
        // Code 3 is set on every result; a token goes in the message, and a missing token is
        // signalled by setting enabled to false instead.
        stateHolder.setCode(3);
        if (StringUtils2.isBlank(captchaToken)) {
            EventLogger.logEvent("EVENT_RECAPTCHA_VERIFY_FAIL");
            stateHolder.setEnabled(false);
        } else {
            EventLogger.logEvent("EVENT_RECAPTCHA_VERIFY_SUCCESS");
            stateHolder.setMessage(captchaToken);
        }
        EventBus.getInstance().post(stateHolder);
        super.onDestroy();
    }

    private void hideLoading() {
        webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page and its bridge; caching is off, so each visit fetches
        // the page again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The app language is sent as the lang query parameter.
        String language = AppGlobals.getLanguage();
        String recaptchaUrl = "https://www.shortvideo.example/g-recaptcha/?lang=" + language;
        webView.loadUrl(recaptchaUrl);
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "verify");
        // Every link is loaded inside this web view, never handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, final SslError error) {
                showSslErrorDialog(handler, error);
            }
        });
        // init attaches the listener above, whose callbacks drive the spinner and the load events.
        webView.init(this, webViewListener);
    }

    /**
     * Picks a message for the main SSL error kind and keeps the generic certificate message for
     * any other kind. Both buttons cancel the request, and if the activity is finishing or showing
     * the dialog throws, the request is cancelled at once.
     */
    private void showSslErrorDialog(final SslErrorHandler handler, final SslError error) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        String message = StringUtils2.getResourceString(R.string.ssl_certificate_error);

        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = StringUtils2.getResourceString(R.string.ssl_untrusted);
                break;
            case SslError.SSL_EXPIRED:
                message = StringUtils2.getResourceString(R.string.ssl_expired);
                break;
            case SslError.SSL_IDMISMATCH:
                message = StringUtils2.getResourceString(R.string.ssl_mismatch);
                break;
            case SslError.SSL_NOTYETVALID:
                message = StringUtils2.getResourceString(R.string.ssl_valid);
                break;
        }
        dialog.setTitle(StringUtils2.getResourceString(R.string.ssl_error_title));
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils2.getResourceString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.cancel();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils2.getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.cancel();
                }
            }
        });
        try {
            if (!isFinishing()) {
                dialog.show();
            } else if (handler != null) {
                handler.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (handler != null) {
                handler.cancel();
            }
        }
    }

    public class WebViewJavaScriptInterface {

        /**
         * Called by page script as verify.success(token); WebView runs bridge methods on a
         * background thread, not the UI thread. Finishing here leads to onDestroy posting the
         * token.
         */
        @JavascriptInterface
        public void success(String token) {
            captchaToken = token;
            finish();
        }
    }
}
