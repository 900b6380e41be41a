/*
 * Ties the cover screen's nine view fields to the layout by id and later clears them. The
 * constructor fills each field through findRequiredViewAsType, which fails at once if a view is
 * missing or of another type, so a layout change that drops or retypes one of these ids breaks the
 * screen at bind time. unbind drops the target before nulling every field, so a second call finds
 * no target and throws instead of clearing twice.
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
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class ChooseCoverImageActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only from construction until the first unbind.
     */
    private ChooseCoverImageActivity target;

    public ChooseCoverImageActivity_ViewBinding(ChooseCoverImageActivity target, View source) {
        this.target = target;


        target.mLayoutCoverImage = Utils.findRequiredViewAsType(source, R.id.layout_cover_image, "field 'mLayoutCoverImage'", ViewGroup.class);
        target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mImageContainer'", ViewGroup.class);
        target.mImageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mImageIndicator'", ImageView.class);
        target.mFltIndicator = Utils.findRequiredViewAsType(source, R.id.flt_indicator, "field 'mFltIndicator'", ViewGroup.class);
        target.mWebpShowView = Utils.findRequiredViewAsType(source, R.id.webp_show_view, "field 'mWebpShowView'", SimpleDraweeView.class);
        target.mFrameShowView = Utils.findRequiredViewAsType(source, R.id.frame_show_view, "field 'mFrameShowView'", ImageView.class);
        target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'mRightBtn'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MusFullScreenLoadingView.class);
        target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChooseCoverImageActivity target = this.target;
        // Guards against a second unbind on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutCoverImage = null;
        target.mImageContainer = null;
        target.mImageIndicator = null;
        target.mFltIndicator = null;
        target.mWebpShowView = null;
        target.mFrameShowView = null;
        target.mRightBtn = null;
        target.mLoadingView = null;
        target.mCloseBtn = null;
    }
}
