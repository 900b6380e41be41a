// Stand-in for the ad SDK's WebViewController: the ad service is not rebuilt; it shows the page named by the hosting activity's intent data in a WebView and goes back through its history on back.
package app.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController {
    private final Activity activity;
    private WebView webView;

    public WebViewController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A saved state restores the history; else the intent's data URI is loaded, if any.
     */
    public void create(Bundle savedInstanceState) {
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            return;
        }
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    public void stop() {
        webView.stopLoading();
    }

    public void destroy() {
        webView.destroy();
    }

    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    /**
     * The WebView fills the window, so a new configuration only needs a new layout pass.
     */
    public void configurationChanged(Configuration newConfig) {
        webView.requestLayout();
    }

    /**
     * Goes back in the page history, or closes the screen when there is none.
     */
    public void handleBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
