/*
 * Connects ProfileLikedFragment's recycler, loading view and empty text to the views in its
 * layout, and clears them on unbind. Each view is required and type-checked, so a layout without
 * one fails when the binding is created. unbind nulls the three fields and the target, and throws
 * if called a second time.
 */
package com.talnenia.musically.profile.profileliked;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ProfileLikedFragment_ViewBinding implements Unbinder {

    private ProfileLikedFragment target;

    /**
     * The fragment null-checks these fields before using them, which covers the time after unbind
     * clears them.
     */
    public ProfileLikedFragment_ViewBinding(ProfileLikedFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.<RecyclerView>findRequiredViewAsType(source, R.id.profile_liked_recycler, "field \'mRecyclerView\'", RecyclerView.class);
        target.mLoadingView = Utils.<MuseCommonLoadingView>findRequiredViewAsType(source, R.id.profile_musical_loading, "field \'mLoadingView\'", MuseCommonLoadingView.class);
        target.mEmptyView = Utils.<TextView>findRequiredViewAsType(source, R.id.profile_likes_empty_view, "field \'mEmptyView\'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileLikedFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared first, so a repeated unbind reaches the exception
            // above.
            this.target = null;
            target.mRecyclerView = null;
            target.mLoadingView = null;
            target.mEmptyView = null;
        }
    }
}
