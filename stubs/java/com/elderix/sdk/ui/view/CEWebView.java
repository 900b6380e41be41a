// Stand-in for the ad SDK's CEWebView: a WebView for ad creatives with JavaScript on; scrolling and zoom as asked.
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.webkit.WebView;

public class CEWebView extends WebView {
    public CEWebView(Context context, boolean scrollable, boolean zoomable) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(zoomable);
        setVerticalScrollBarEnabled(scrollable);
        setHorizontalScrollBarEnabled(scrollable);
    }
}
