/*
 * Applies WebView settings and runs WebView lifecycle calls (resume, pause, destroy). It calls
 * these methods directly on API 11 and above and uses reflection below that. destroy hides the
 * view, runs the onDestroy path and then calls the callback synchronously.
 */
package app.media;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewHelper {
    /**
     * Computed once in the constructor; it selects direct calls over reflection.
     */
    private boolean hasHoneycomb = false;

    public WebViewHelper() {
        this.hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * From API 16, pages loaded from file URLs may read other file URLs but not other origins.
     * From API 17, media may play without a user gesture.
     */
    public void configureFileAccess(WebSettings settings) {
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Returns without calling the callback when the view or its settings are null.
     */
    public void destroy(Handler handler, final WebView webView, final DestroyCallback callback) {
        if (webView == null || webView.getSettings() == null) {
            return;
        }

        if (this.hasHoneycomb) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setVisibility(View.GONE);

        invokeLifecycle(webView, "onDestroy");

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Method names other than the three handled here do nothing on API 11 and above. The destroy
     * path clears the cache including disk files, detaches the view from its parent and clears
     * history, all before destroy(), because a destroyed WebView must not be used again.
     */
    public void invokeLifecycle(WebView webView, String method) {
        if (webView != null) {
            if (this.hasHoneycomb) {
                if (method.equals("onResume")) {
                    webView.onResume();
                } else if (method.equals("onPause")) {
                    webView.onPause();
                } else if (method.equals("onDestroy")) {
                    webView.clearCache(true);
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        parent.removeView(webView);
                    }
                    webView.clearHistory();
                    webView.destroy();
                }
            } else {
                // Can invoke the methods reflectively
                invokeReflective(webView, method);
            }
        }
    }

    /**
     * Looks up a public no-argument method by name on WebView and invokes it. Any failure in
     * lookup or invocation, including Errors, is swallowed.
     */
    private void invokeReflective(WebView webView, String method) {
        Class<?> webViewClass = null;
        try {
            webViewClass = Class.forName("android.webkit.WebView");
            Method targetMethod = webViewClass.getMethod(method, (Class<?>[]) null);
            targetMethod.invoke(webView, (Object[]) null);
        } catch (Error | Exception e) {
            // ignored
        }
    }

    public interface DestroyCallback {
        void onComplete();
    }
}
