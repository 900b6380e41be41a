/*
 * Adds to the base web-view screen a JavaScript object named verify. When page script calls
 * verify.success(id), the id is returned as extra_webview_response with RESULT_OK and the screen
 * closes.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public class ExtendMusWebViewActivity extends MusWebViewActivity {

    @Override
    public void configureWebView() {
        super.configureWebView();
        webView.addJavascriptInterface(new VerifyJsInterface(), "verify");
    }

    public class VerifyJsInterface {

        @JavascriptInterface
        public void success(String requestId) {
            Intent intent = new Intent();
            intent.putExtra("extra_webview_response", requestId);
            ExtendMusWebViewActivity.this.setResult(RESULT_OK, intent);
            ExtendMusWebViewActivity.this.finish();
        }
    }
}
