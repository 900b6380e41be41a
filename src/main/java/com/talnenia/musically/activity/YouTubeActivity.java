/*
 * Shows, inside a WebView, a page whose address arrives as the "webUrl" intent extra, with a close
 * icon and a loading view over it. The layout is built and its views bound first, then the address
 * is read from the intent. Only when an address is present are JavaScript, caching and image
 * loading set up and the page loaded through an SslWebViewClient, whose page-finished callback
 * resets the loading view. Back presses step through the WebView history before leaving, and
 * pause, resume and destroy are passed on to the WebView.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import app.media.SslWebViewClient;

public class YouTubeActivity extends BaseFragmentActivity {

    @BindView(R.id.closeIcon)
    View mCloseIcon;
    @BindView(R.id.titleDiv)
    RelativeLayout mTitleDiv;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.loadingview)
    LoadingView mLoadingView;

    /**
     * Set from the intent in initState and null when the extra is absent, which makes afterCreate
     * skip all WebView setup.
     */
    private String webUrl;
    /**
     * Created only when webUrl is non-null; onBackPressed calls it when the WebView can go back.
     */
    private SslWebViewClient webClient;

    private void clearJsInterfaces(WebView webview) {
        // Any exception is printed and swallowed, so a failing call skips the calls after it but
        // does not stop the page from loading.
        try {
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibilityTraversal");
            webview.removeJavascriptInterface("accessibility");
            webview.getSettings().setSavePassword(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_youtube);
        ButterKnife.bind(this);
        setTitlePaddingForAPi19_Plus(mTitleDiv);

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The loading view stays shown until the client reports that the page has finished.
        mLoadingView.show();
    }

    @Override
    protected void initState() {
        super.initState();
        webUrl = getIntent().getStringExtra("webUrl");
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // Relies on initState having already read webUrl; with no URL nothing loads and the
        // loading view is never reset.
        if (null != webUrl) {
            // Images load automatically only on KitKat and later; on older versions they are not
            // fetched automatically.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webClient = new SslWebViewClient();
            clearJsInterfaces(mWebView);
            webClient.setListener(new SslWebViewClient.PageFinishedListener() {
                @Override
                public void onPageDone() {
                    // Guarded because the callback can arrive after the bound views have been
                    // cleared.
                    if (mLoadingView != null)
                        mLoadingView.reset();
                }
            });
            mWebView.setWebViewClient(webClient);
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            webClient.setBlockUrlLoading(true);
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView.setWebViewClient(null);
            // Once this is null, the null checks in onPause and onResume skip the WebView.
            mWebView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onResume();
        }
    }
}
