package com.talnenia.musically.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the in-app browser: JavaScript and DOM storage are on, and one bridge object
 * can be exposed to the page under its class name.
 */
public class MusWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MusWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(Object jsApi) {
        addJavascriptInterface(jsApi, jsApi.getClass().getSimpleName());
    }
}
