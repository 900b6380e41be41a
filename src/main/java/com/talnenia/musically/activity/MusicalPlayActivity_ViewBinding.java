/*
 * Looks up thirteen views of MusicalPlayActivity by id and writes them into its fields. unbind
 * sets each of those fields back to null, so the activity no longer holds them. A target of null
 * marks the bindings as already cleared.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.StreamingLoadingView;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.similar.view.SimilarMusicalView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

/**
 * It implements Unbinder directly, so there are no superclass bindings to create or release.
 */
public class MusicalPlayActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. The null check in unbind depends on this field being cleared there.
   */
  private MusicalPlayActivity target;

  public MusicalPlayActivity_ViewBinding(MusicalPlayActivity target, View source) {
    this.target = target;

    // Each typed lookup is required: a missing id or a view of another class stops binding with an
    // exception that names the field.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.vide_show_layout, "field 'mRootView'", ViewGroup.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.verViewPager, "field 'mViewPager'", VerticalViewPager.class);
    target.mImgTrackAlbum = Utils.findRequiredViewAsType(source, R.id.img_track_album, "field 'mImgTrackAlbum'", SimpleDraweeView.class);
    // Plain View lookups without a cast are used for the three fields typed as View: the track
    // divider, the category background and the profile layout.
    target.mHomepageTrackDiv = Utils.findRequiredView(source, R.id.homepage_trackdiv, "field 'mHomepageTrackDiv'");
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", ImageView.class);
    target.mCategoryIconBg = Utils.findRequiredView(source, R.id.musical_category_bg, "field 'mCategoryIconBg'");
    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.musical_category_icon, "field 'mCategoryIcon'", SimpleDraweeView.class);
    target.mMusicalIcon = Utils.findRequiredViewAsType(source, R.id.musical_icon, "field 'mMusicalIcon'", SimpleDraweeView.class);
    target.mSimilarMusicalView = Utils.findRequiredViewAsType(source, R.id.smv_similar, "field 'mSimilarMusicalView'", SimilarMusicalView.class);
    target.mTvSimilar = Utils.findRequiredViewAsType(source, R.id.tv_similar, "field 'mTvSimilar'", TextView.class);
    target.mLayoutProfile = Utils.findRequiredView(source, R.id.layout_profile_fragment, "field 'mLayoutProfile'");
    target.mStreamingLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_streaming_loading, "field 'mStreamingLoadingView'", StreamingLoadingView.class);
  }

  @Override
  public void unbind() {
    MusicalPlayActivity target = this.target;
    // Calling unbind twice throws instead of clearing an already-released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so even a partial unbind counts as done.
    this.target = null;

    // All thirteen fields set in the constructor are released here in the same order.
    target.mRootView = null;
    target.mLoadingView = null;
    target.mViewPager = null;
    target.mImgTrackAlbum = null;
    target.mHomepageTrackDiv = null;
    target.mCloseIcon = null;
    target.mCategoryIconBg = null;
    target.mCategoryIcon = null;
    target.mMusicalIcon = null;
    target.mSimilarMusicalView = null;
    target.mTvSimilar = null;
    target.mLayoutProfile = null;
    target.mStreamingLoadingView = null;
  }
}
