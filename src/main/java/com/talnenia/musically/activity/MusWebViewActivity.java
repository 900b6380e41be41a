/*
 * Hosts an in-app web page whose URL, title, source tag and cache flag come from intent extras.
 * initComponents reads the extras, puts a MusWebView into the container, then configures it with a
 * PageInfoWebViewClient. That client's listener hides the loader, applies page titles, swaps
 * failed loads for a local error page and, for source "INS", returns an "#access_token=" value as
 * the activity result. The lifecycle callbacks forward resume and pause to the web view and tear
 * it down on destroy. configureWebView does nothing while webView is null, so setupWebView has to
 * run before it.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.activity.util.JsApi;
import com.talnenia.musically.jsbridge.MusWebView;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import app.media.MusLogger;
import app.media.PageInfoWebViewClient;
import app.media.StringUtils2;

public class MusWebViewActivity extends BaseTitlebarFragmentActivity {
    private String url;
    /**
     * The caption from the "title" extra. When it is non-blank it stays in the title bar and
     * titles reported by the page are ignored.
     */
    private String title;
    /**
     * The source tag. The value "INS" turns on cookie clearing, no-cache loading and access-token
     * capture.
     */
    private String from;
    /**
     * Read from the "no_cache" extra, false when absent. When true it also forces cookie clearing
     * and no-cache loading.
     */
    private boolean noCache;
    @BindView(R.id.rlt_web_container) RelativeLayout mContainerView;
    /**
     * Null when construction failed and again after onDestroy, which is why each use checks it
     * first.
     */
    MusWebView webView;
    /**
     * Kept as a field so onBackPressed can re-enable navigation on it before going back.
     */
    private PageInfoWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mus_web_view;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The extras are read first because both the title bar setup and the cache choice in
        // configureWebView depend on them.
        readIntentExtras();
        setupWebView();
        configureWebView();
        // The statistics page recorded depends only on the source tag.
        if (isInstagramSource()){
            setPage(SPage.PAGE_SIGNUP_INSTAGRAM_WEBVIEW);
        }else{
            setPage(SPage.PAGE_SIGNUP_PAGE_WEBVIEW);
        }

    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("webUrl");
        if (StringUtils2.isBlank(url)) {
            finish();
        } else if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
        noCache = getIntent().getBooleanExtra("no_cache", false);
    }

    private void setupWebView() {
        if (!TextUtils.isEmpty(title)) {
            mCommonTitleBar.setTitle(title);
        }
        // A failure during construction is caught and logged. That leaves webView null, and the
        // branch below then finishes the activity.
        try {
            webView = new MusWebView(this);
        } catch (Exception e) {
            MusLogger.errorCaller("create webview faild: %s", e.getMessage());
        }

        if (webView == null) {
            finish();
        } else {
            if (webView != null){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mContainerView.addView(webView, layoutParams);
                // The transparent background lets the container show through while the page loads.
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The loading view stays visible until the first URL change reported by the client.
            mLoadingView.show();
        }
    }

    private boolean isInstagramSource() {
        // Comparing from the constant side gives false, not an exception, when no "from" extra was
        // passed.
        return "INS".equals(from);
    }

    public void configureWebView() {
        if (webView != null) {
            // Images load automatically only on KitKat and later; on older versions automatic
            // image loading is turned off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                webView.getSettings().setLoadsImagesAutomatically(false);
            }

            WebSettings s = webView.getSettings();
            // For source "INS" or the no-cache flag, cookies are cleared and the cache is
            // bypassed, so the page starts without stored cookies or cached responses.
            if (isInstagramSource() || noCache) {
                clearCookies();
                s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                s.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            webViewClient = new PageInfoWebViewClient();
            // The interfaces are removed before JsApi is attached, so only the interface set here
            // is left exposed to the page.
            removeUnsafeJsInterfaces(webView);
            webView.setJavascriptInterface(new JsApi(this));
            webViewClient.setListener(new PageInfoWebViewClient.WebViewListener() {
                @Override
                public void onUrlChanged(String newUrl) {
                    if (mLoadingView != null) mLoadingView.hide();
                    // Every URL change is checked for an access token, not just the first one.
                    handleAccessToken(newUrl);
                }

                @Override
                public void onTitle(String title) {
                    // The page's own title is used only when no title extra was given.
                    if (StringUtils2.isBlank(MusWebViewActivity.this.title)) {
                        mCommonTitleBar.setTitle(title);
                    }
                }

                @Override
                public void onError(int errorCode, String description) {
                    // On a load error, a small centred HTML page with the connection-error string
                    // is loaded with a null base URL in place of the failed page.
                    String errorTitle = "<h1 style='font-size:38px;margin-top:40px;'>"
                            + getString(R.string.error_connect_to_server) + "</h1>";
                    String htmlData = "<html><head><title></title></head><body style='text-align:center'>" + errorTitle + "</body></html>";
                    webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
                }
            });
            webView.setWebViewClient(webViewClient);
            // The URL is loaded last, after the client is set, so the first load already reports
            // to the listener.
            webView.loadUrl(url);
        }
    }

    private void handleAccessToken(String accessTokenUrl) {
        if (isInstagramSource() && StringUtils2.isNotBlank(accessTokenUrl)) {
            // The URL is split on the marker. For example "…/cb#access_token=abc&x=1" gives
            // ["…/cb", "abc&x=1"], and the whole second part is returned as the token. A URL
            // without the marker yields one element and is ignored.
            String[] tokens = accessTokenUrl.split("#access_token=");
            if (tokens != null && tokens.length > 1) {
                Intent intent = new Intent();
                intent.putExtra("accessToken", tokens[1]);
                setResult(Activity.RESULT_OK, intent);
                // The result carries the token in the "accessToken" extra with RESULT_OK, and then
                // the activity closes.
                super.finish();
            }
        }
    }


    public void clearCookies() {
        // CookieSyncManager.createInstance is called before CookieManager is used, as older
        // platform versions require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume and onPause keeps the web view's processing in step with the
        // activity.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is taken out of its container and its client is cleared before destroy,
            // so no callbacks reach the activity. Setting the field to null then makes every later
            // null check skip it.
            if(mContainerView != null){
                mContainerView.removeView(webView);
            }
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    private void removeUnsafeJsInterfaces(WebView webView) {
        try {
            // drop the JavaScript interfaces the system WebView registers on its own
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
            // Password saving for form fields is also switched off in the same guarded block.
            webView.getSettings().setSavePassword(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // Navigation is re-enabled on the client before stepping back through the page
            // history.
            webViewClient.setAllowNavigation(true);
            webView.goBack();
        } else {
            // With no page history left, back closes the activity as usual.
            super.onBackPressed();
        }
    }
}
