/*
 * WebView that, in each of its two constructors, installs an SslWebViewClient, removes three named
 * JavaScript interfaces and turns password saving off. It can also report whether its content can
 * still scroll vertically in a given direction.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.media.SslWebViewClient;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
        setWebViewClient(new SslWebViewClient());
        removeJsInterfaces();
    }

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWebViewClient(new SslWebViewClient());
        removeJsInterfaces();
    }

    /**
     * 判断WebView能否在给定方向上继续垂直滚动（direction < 0 为向上）
     */
    public boolean canScrollInDirection(int direction) {
        // The scrollable range is content height minus visible height. For example, range 1000 and
        // extent 400 give 600; downward then returns false at offset 599, because the check stops
        // one pixel short. Upward returns false at offset 0, and a range of 0 blocks both
        // directions.
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * 移除js接口，并关闭密码保存
     */
    private void removeJsInterfaces() {
        // Any exception is printed and swallowed, so construction always finishes even if a
        // removal or the setting fails.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("accessibility");
            getSettings().setSavePassword(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
