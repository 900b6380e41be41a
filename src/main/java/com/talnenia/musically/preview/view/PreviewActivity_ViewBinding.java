/*
 * Connects PreviewActivity's fields to the views in its layout and later releases them. The
 * constructor looks up each view by its id under the given source view and assigns it to the
 * matching field on the target. Each lookup names the field it fills, so a missing or wrong-typed
 * view fails with that name in the error. unbind then clears the same fields and the stored
 * target, so each binding can be unbound once.
 */
package com.talnenia.musically.preview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MusSoftKeyboardSizeWatchLayout;

public class PreviewActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and set back to null by unbind, so null here means the bindings are
     * already cleared.
     */
    private PreviewActivity target;

    /**
     * Every lookup here is a required one: a layout without one of these ids fails at this point
     * instead of leaving a field null. Typed lookups also check that the found view is the stated
     * widget class.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;
        target.mIvFirstFrame = Utils.<ImageView>findRequiredViewAsType(source, R.id.iv_first_frame, "field \'mIvFirstFrame\'", ImageView.class);
        target.mLayoutVideo = Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.layout_video, "field \'mLayoutVideo\'", RelativeLayout.class);
        // Looked up without a type, so any kind of view with this id is accepted for the close
        // icon.
        target.mCloseIcon = Utils.findRequiredView(source, R.id.close_icon, "field \'mCloseIcon\'");
        target.mImgTrackAlbum = Utils.<SimpleDraweeView>findRequiredViewAsType(source, R.id.img_track_album, "field \'mImgTrackAlbum\'", SimpleDraweeView.class);
        target.mImgTrackAlbumBg = Utils.<ImageView>findRequiredViewAsType(source, R.id.img_track_album_bg, "field \'mImgTrackAlbumBg\'", ImageView.class);
        target.mImageTrackDefault = Utils.<ImageView>findRequiredViewAsType(source, R.id.img_track_default, "field \'mImageTrackDefault\'", ImageView.class);
        // The find-music button is looked up as a ViewGroup, so its layout entry can be any
        // container rather than a single image.
        target.mBtnFindMusic = Utils.<ViewGroup>findRequiredViewAsType(source, R.id.btn_find_music, "field \'mBtnFindMusic\'", ViewGroup.class);
        target.mBtnMusicCut = Utils.<ImageView>findRequiredViewAsType(source, R.id.btn_music_cut, "field \'mBtnMusicCut\'", ImageView.class);
        target.mBtnTimeMachine = Utils.<ImageView>findRequiredViewAsType(source, R.id.img_preview_timemachine, "field \'mBtnTimeMachine\'", ImageView.class);
        target.mBtnAudioMix = Utils.<ImageView>findRequiredViewAsType(source, R.id.btn_audiomix, "field \'mBtnAudioMix\'", ImageView.class);
        target.mBtnColorMix = Utils.<ImageView>findRequiredViewAsType(source, R.id.img_preview_colormix, "field \'mBtnColorMix\'", ImageView.class);
        target.mChangeDiv = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.change_div, "field \'mChangeDiv\'", LinearLayout.class);
        target.mEmptyDiv = Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.empty_div, "field \'mEmptyDiv\'", RelativeLayout.class);
        target.mTxControlStatus = Utils.<TextView>findRequiredViewAsType(source, R.id.tx_control_status, "field \'mTxControlStatus\'", TextView.class);
        target.mBtnControlDone = Utils.<ImageView>findRequiredViewAsType(source, R.id.btn_control_done, "field \'mBtnControlDone\'", ImageView.class);
        target.mDivControl = Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.div_control, "field \'mDivControl\'", RelativeLayout.class);
        target.mDivMenuplace = Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.div_menuplace, "field \'mDivMenuplace\'", RelativeLayout.class);
        target.mLoadingview = Utils.<MusFullScreenLoadingView>findRequiredViewAsType(source, R.id.loadingview, "field \'mLoadingview\'", MusFullScreenLoadingView.class);
        // The root container is bound like any other child view and is found under the same source
        // view.
        target.mGroupRootView = Utils.<MusSoftKeyboardSizeWatchLayout>findRequiredViewAsType(source, R.id.group_root_view, "field \'mGroupRootView\'", MusSoftKeyboardSizeWatchLayout.class);
        target.mBtnPublish = Utils.<ImageView>findRequiredViewAsType(source, R.id.btn_music_publish, "field \'mBtnPublish\'", ImageView.class);
        target.mAlbumShadow = Utils.<ImageView>findRequiredViewAsType(source, R.id.img_track_album_shadow, "field \'mAlbumShadow\'", ImageView.class);
    }

    /**
     * Throws on a second call, since the first call clears the target reference.
     */
    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared before its fields, so a later unbind sees null and
            // throws.
            this.target = null;
            // Every field set in the constructor is nulled here, one for one, so the activity
            // keeps no view references after unbinding.
            target.mIvFirstFrame = null;
            target.mLayoutVideo = null;
            target.mCloseIcon = null;
            target.mImgTrackAlbum = null;
            target.mImgTrackAlbumBg = null;
            target.mImageTrackDefault = null;
            target.mBtnFindMusic = null;
            target.mBtnMusicCut = null;
            target.mBtnTimeMachine = null;
            target.mBtnAudioMix = null;
            target.mBtnColorMix = null;
            target.mChangeDiv = null;
            target.mEmptyDiv = null;
            target.mTxControlStatus = null;
            target.mBtnControlDone = null;
            target.mDivControl = null;
            target.mDivMenuplace = null;
            target.mLoadingview = null;
            target.mGroupRootView = null;
            target.mBtnPublish = null;
            target.mAlbumShadow = null;
        }
    }
}
