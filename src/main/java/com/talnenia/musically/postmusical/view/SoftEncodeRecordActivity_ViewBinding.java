/*
 * Binds the view fields of SoftEncodeRecordActivity to views looked up by id inside a given source
 * view, and clears those fields again in unbind. The constructor fills each field through Butter
 * Knife's Utils helpers, so the activity can use the fields only after this binding has been
 * built. unbind nulls every field and the stored target, which makes the binding single use:
 * calling unbind a second time throws. The activity owns the fields, and the binding keeps only a
 * reference to the activity between the two calls.
 */
package com.talnenia.musically.postmusical.view;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.video.view.LiveMomentDisplayImageView;
import com.talnenia.musically.musuikit.PressRecodeView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class SoftEncodeRecordActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind. It is then set to null, and that null is
     * the signal that the bindings were already cleared.
     */
    private SoftEncodeRecordActivity target;

    /**
     * Every lookup here is required, so if the layout under source lacks any of these ids, the
     * binding fails with an exception instead of leaving a field null. The order of the
     * assignments has no effect, since each one is independent.
     */
    public SoftEncodeRecordActivity_ViewBinding(SoftEncodeRecordActivity target, View source) {
        this.target = target;

        // The AsType form also checks the found view against the given class, so an id that points
        // at a view of another type fails here and not later at the point of use.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_glsurfaceview, "field 'mCameraView'", GLSurfaceView.class);
        target.mMusVideoViewLayout = Utils.findRequiredViewAsType(source, R.id.video_view_layout, "field 'mMusVideoViewLayout'", LinearLayout.class);
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", ViewGroup.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
        // The plain findRequiredView form does no type check, so this field receives the view as a
        // bare View.
        target.mCloseIcon = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon'");
        target.mBtnRecording = Utils.findRequiredViewAsType(source, R.id.btn_recording, "field 'mBtnRecording'", PressRecodeView.class);
        target.mBtnEpic = Utils.findRequiredViewAsType(source, R.id.btn_epic, "field 'mBtnEpic'", TextView.class);
        target.mBtnSlow = Utils.findRequiredViewAsType(source, R.id.btn_slow, "field 'mBtnSlow'", TextView.class);
        target.mBtnNorm = Utils.findRequiredViewAsType(source, R.id.btn_norm, "field 'mBtnNorm'", TextView.class);
        target.mBtnFast = Utils.findRequiredViewAsType(source, R.id.btn_fast, "field 'mBtnFast'", TextView.class);
        target.mBtnLapse = Utils.findRequiredViewAsType(source, R.id.btn_lapse, "field 'mBtnLapse'", TextView.class);
        target.mBtnSpeed = Utils.findRequiredViewAsType(source, R.id.btn_speed, "field 'mBtnSpeed'", SlideLinearLayout.class);
        target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", ImageView.class);
        target.mBtnCutMusic = Utils.findRequiredViewAsType(source, R.id.btn_cut_music, "field 'mBtnCutMusic'", ImageView.class);
        target.mBtnFlipCamera = Utils.findRequiredViewAsType(source, R.id.btn_flip_camera, "field 'mBtnFlipCamera'", ImageView.class);
        target.mBtnHandsFree = Utils.findRequiredViewAsType(source, R.id.btn_hands_free, "field 'mBtnHandsFree'", ImageView.class);
        target.mRecordRootView = Utils.findRequiredViewAsType(source, R.id.record_root_view, "field 'mRecordRootView'", RelativeLayout.class);
        target.mWaveForm = Utils.findRequiredViewAsType(source, R.id.wave_form, "field 'mWaveForm'", RelativeLayout.class);
        target.mWaveFormTips = Utils.findRequiredViewAsType(source, R.id.wave_form_tips, "field 'mWaveFormTips'", TextView.class);
        target.mCutMusicDone = Utils.findRequiredViewAsType(source, R.id.cut_music_done, "field 'mCutMusicDone'", ImageView.class);
        target.mCutMusicController = Utils.findRequiredViewAsType(source, R.id.cut_music_controller, "field 'mCutMusicController'", RelativeLayout.class);
        target.mMergeLoading = Utils.findRequiredViewAsType(source, R.id.mergeLoading, "field 'mMergeLoading'", MusFullScreenLoadingView.class);
        target.mViewBlackShadow = Utils.findRequiredView(source, R.id.view_blackshadow, "field 'mViewBlackShadow'");
        target.mTxCountdown = Utils.findRequiredViewAsType(source, R.id.tx_countdown, "field 'mTxCountdown'", TextView.class);
        // Fields are matched to layout ids only by these calls. Here the field name and the id
        // differ (mBtnDiv and div_btnsdiv), so renaming one side does not rename the other.
        target.mBtnDiv = Utils.findRequiredViewAsType(source, R.id.div_btnsdiv, "field 'mBtnDiv'", RelativeLayout.class);
        target.mViewCapturesplash = Utils.findRequiredView(source, R.id.view_capturesplash, "field 'mViewCapturesplash'");
        // The field mMomentDisplayImageView is bound to the id gif_show. The id name does not
        // follow the field name.
        target.mMomentDisplayImageView = Utils.findRequiredViewAsType(source, R.id.gif_show, "field 'mMomentDisplayImageView'", LiveMomentDisplayImageView.class);
        target.mLiveMoment = Utils.findRequiredView(source, R.id.img_livemoment, "field 'mLiveMoment'");
        target.mDivLiveMoment = Utils.findRequiredView(source, R.id.div_livemoment, "field 'mDivLiveMoment'");
        target.mTxLiveMoment = Utils.findRequiredView(source, R.id.tx_livemoment, "field 'mTxLiveMoment'");
        target.mAspectFrameLayout = Utils.findRequiredViewAsType(source, R.id.cameraPreview_afl, "field 'mAspectFrameLayout'", AspectFrameLayout.class);
        target.mFifteenText = Utils.findRequiredViewAsType(source, R.id.fifteen_text, "field 'mFifteenText'", TextView.class);
        target.mFifteenMarkView = Utils.findRequiredView(source, R.id.fifteen_mark_view, "field 'mFifteenMarkView'");
        target.mBackspaceSegmentView = Utils.findRequiredViewAsType(source, R.id.btn_backspace_segment, "field 'mBackspaceSegmentView'", ImageView.class);
        target.mFaceBeautyView = Utils.findRequiredViewAsType(source, R.id.btn_face_beauty, "field 'mFaceBeautyView'", ImageView.class);
        target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.btn_flash, "field 'mIvFlash'", ImageView.class);
        target.mChangeDiv = Utils.findRequiredViewAsType(source, R.id.change_div, "field 'mChangeDiv'", LinearLayout.class);
        target.mDivLenses = Utils.findRequiredView(source, R.id.div_lenses, "field 'mDivLenses'");
        // Every field assigned in this constructor is also nulled in unbind. A new binding has to
        // be added in both places.
        target.mFaceBeautyTips = Utils.findRequiredViewAsType(source, R.id.face_beauty_tips, "field 'mFaceBeautyTips'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so that its fields can still be cleared after the
        // stored reference is dropped.
        SoftEncodeRecordActivity target = this.target;
        // This makes a second unbind call fail loudly rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the activity's references to the bound views.
        target.mCameraView = null;
        target.mMusVideoViewLayout = null;
        target.mProgressContainer = null;
        target.mProgress = null;
        target.mCloseIcon = null;
        target.mBtnRecording = null;
        target.mBtnEpic = null;
        target.mBtnSlow = null;
        target.mBtnNorm = null;
        target.mBtnFast = null;
        target.mBtnLapse = null;
        target.mBtnSpeed = null;
        target.mBtnDone = null;
        target.mBtnCutMusic = null;
        target.mBtnFlipCamera = null;
        target.mBtnHandsFree = null;
        target.mRecordRootView = null;
        target.mWaveForm = null;
        target.mWaveFormTips = null;
        target.mCutMusicDone = null;
        target.mCutMusicController = null;
        target.mMergeLoading = null;
        target.mViewBlackShadow = null;
        target.mTxCountdown = null;
        target.mBtnDiv = null;
        target.mViewCapturesplash = null;
        target.mMomentDisplayImageView = null;
        target.mLiveMoment = null;
        target.mDivLiveMoment = null;
        target.mTxLiveMoment = null;
        target.mAspectFrameLayout = null;
        target.mFifteenText = null;
        target.mFifteenMarkView = null;
        target.mBackspaceSegmentView = null;
        target.mFaceBeautyView = null;
        target.mIvFlash = null;
        target.mChangeDiv = null;
        target.mDivLenses = null;
        target.mFaceBeautyTips = null;
    }
}
