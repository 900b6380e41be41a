/*
 * Copies ten views out of an inflated layout into fields of a FeedsSuggestFragment, and clears
 * them again on request. The constructor looks up each view by id in source and assigns it to the
 * matching field on target. unbind nulls those same fields and then target, so the fragment no
 * longer holds the views.
 */
package com.talnenia.musically.feeds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.VerticalViewPager;

public class FeedsSuggestFragment_ViewBinding<T extends FeedsSuggestFragment> implements Unbinder {
    protected T target;

    public FeedsSuggestFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field when the id is missing from
        // source or the view has a different type. A layout that drops or retypes one of these ids
        // therefore fails here, as soon as the binding is built.
        target.mTrackDiv = Utils.findRequiredViewAsType(source, R.id.homepage_trackdiv, "field 'mTrackDiv'", ViewGroup.class);
        target.mImgTrackAlbum = Utils.findRequiredViewAsType(source, R.id.img_track_album, "field 'mImgTrackAlbum'", SimpleDraweeView.class);
        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.verViewPager, "field 'mVerticalViewPager'", VerticalViewPager.class);
        target.mHasNewFeedsView = Utils.findRequiredViewAsType(source, R.id.newFreshText, "field 'mHasNewFeedsView'", IconTextView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swip, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        // findRequiredView returns a plain View and does no cast, so this field only needs the
        // base View type.
        target.mMusicalCategoryIconBg = Utils.findRequiredView(source, R.id.musical_category_bg, "field 'mMusicalCategoryIconBg'");
        target.mMusicalCategoryIcon = Utils.findRequiredViewAsType(source, R.id.musical_category_icon, "field 'mMusicalCategoryIcon'", SimpleDraweeView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.musical_icon, "field 'mCoverView'", SimpleDraweeView.class);
        target.mAdGoUrlView = Utils.findRequiredViewAsType(source, R.id.btn_ad_go, "field 'mAdGoUrlView'", ImageView.class);
        target.mSongZone = Utils.findRequiredView(source, R.id.song_zone, "field 'mSongZone'");
    }

    @Override
    public void unbind() {
        // target is also the bound flag: it is null only after a first unbind, so a second call
        // throws instead of quietly doing nothing.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mTrackDiv = null;
        t.mImgTrackAlbum = null;
        t.mVerticalViewPager = null;
        t.mHasNewFeedsView = null;
        t.mSwipeLayout = null;
        t.mMusicalCategoryIconBg = null;
        t.mMusicalCategoryIcon = null;
        t.mCoverView = null;
        t.mAdGoUrlView = null;
        t.mSongZone = null;
        // Dropping target last lets the field clearing above run against a live reference.
        this.target = null;
    }
}
