/*
 * Binds the views of a VideoPlayActivity to its fields from a source view and clears them again.
 * The constructor looks up each view by id and assigns it to the matching field, and unbind nulls
 * those same fields and drops the target. A binding can be unbound only once, because the second
 * call finds no target and throws.
 */
package com.talnenia.musically.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails at construction with the quoted field name in
    // the message rather than leaving a null field.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview_main, "field 'mLoadingView'", LoadingView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.verViewPager, "field 'mViewPager'", VerticalViewPager.class);
    target.swip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swip'", SwipeRefreshLayout.class);
    target.newFreshText = Utils.findRequiredViewAsType(source, R.id.newFreshText, "field 'newFreshText'", IconTextView.class);
    target.imgTrackAlbum = Utils.findRequiredViewAsType(source, R.id.img_track_album, "field 'imgTrackAlbum'", SimpleDraweeView.class);
    // These two fields are bound through findRequiredView without a type, so they receive a plain
    // View.
    target.homepageTrackDiv = Utils.findRequiredView(source, R.id.homepage_trackdiv, "field 'homepageTrackDiv'");
    target.closeIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'closeIcon'");
    target.mMusicalIcon = Utils.findRequiredViewAsType(source, R.id.musical_icon, "field 'mMusicalIcon'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the clearing below all work on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.mViewPager = null;
    target.swip = null;
    target.newFreshText = null;
    target.imgTrackAlbum = null;
    target.homepageTrackDiv = null;
    target.closeIcon = null;
    target.mMusicalIcon = null;

    this.target = null;
  }
}
