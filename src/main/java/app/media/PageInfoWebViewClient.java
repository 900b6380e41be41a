package app.media;

import android.webkit.WebView;

/**
 * SslWebViewClient that also tells its listener the address and title of each finished page and
 * the errors of failed loads.
 */
public class PageInfoWebViewClient extends SslWebViewClient {

    private WebViewListener listener;

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * While navigation is not allowed, links opened from the page are not loaded.
     */
    public void setAllowNavigation(boolean allowNavigation) {
        setBlockUrlLoading(!allowNavigation);
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        if (listener != null) {
            listener.onUrlChanged(url);
            if (webView != null) {
                listener.onTitle(webView.getTitle());
            }
        }
    }

    @Override
    public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onError(errorCode, description);
        }
    }

    public interface WebViewListener {
        void onUrlChanged(String newUrl);

        void onTitle(String title);

        void onError(int errorCode, String description);
    }
}
