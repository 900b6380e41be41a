/*
 * Fills the four YouTubeActivity view fields with views looked up by ID in a source view, and sets
 * them back to null on unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class YouTubeActivity_ViewBinding<T extends YouTubeActivity> implements Unbinder {
  protected T target;

  public YouTubeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, if the ID is missing or the
    // view has the wrong type.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mTitleDiv = Utils.findRequiredViewAsType(source, R.id.titleDiv, "field 'mTitleDiv'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseIcon = null;
    target.mTitleDiv = null;
    target.mWebView = null;
    target.mLoadingView = null;

    this.target = null;
  }
}
