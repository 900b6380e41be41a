/*
 * Finds the recording screen's views inside a given root view and stores them in fields of a
 * SoftEncodeRecordActivity, then clears those fields again on request. The constructor does every
 * lookup at once, so the layout holding all these ids must already be inflated into source before
 * a binding is created. unbind undoes the work field by field and then drops the activity, so each
 * binding can be unbound only once. No lookup depends on another, so their order carries no
 * meaning.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.video.view.LiveMomentDisplayImageView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.camera.CameraSurfaceView;

/**
 * The type parameter lets a subclass of the activity be bound with its own static type while the
 * same field assignments apply.
 */
public class SoftEncodeRecordActivity_ViewBinding<T extends SoftEncodeRecordActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; a null value marks a binding that has
   * already been cleared.
   */
  protected T target;

  /**
   * Each required lookup in ButterKnife throws an exception when source has no view with the id,
   * so a missing id fails here rather than leaving a null field. The quoted string names the field
   * in that error message.
   */
  public SoftEncodeRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The typed variant also checks the found view's class, so a view of another kind under this
    // id fails the lookup instead of being assigned.
    target.mMusCameraView = Utils.findRequiredViewAsType(source, R.id.cameraOnTexture_surfaceView, "field 'mMusCameraView'", CameraSurfaceView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", ViewGroup.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    // Bound as a plain View with no class check, so any view type under this id is accepted; the
    // same holds for the other untyped lookups below.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mBtnRecording = Utils.findRequiredViewAsType(source, R.id.btn_recording, "field 'mBtnRecording'", Button.class);
    target.mBtnEpic = Utils.findRequiredViewAsType(source, R.id.btn_epic, "field 'mBtnEpic'", AvenirTextView.class);
    target.mBtnSlow = Utils.findRequiredViewAsType(source, R.id.btn_slow, "field 'mBtnSlow'", AvenirTextView.class);
    target.mBtnNorm = Utils.findRequiredViewAsType(source, R.id.btn_norm, "field 'mBtnNorm'", AvenirTextView.class);
    target.mBtnFast = Utils.findRequiredViewAsType(source, R.id.btn_fast, "field 'mBtnFast'", AvenirTextView.class);
    target.mBtnLapse = Utils.findRequiredViewAsType(source, R.id.btn_lapse, "field 'mBtnLapse'", AvenirTextView.class);
    target.mBtnSpeed = Utils.findRequiredViewAsType(source, R.id.btn_speed, "field 'mBtnSpeed'", SlideLinearLayout.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", ImageView.class);
    target.mBtnCutMusic = Utils.findRequiredViewAsType(source, R.id.btn_cut_music, "field 'mBtnCutMusic'", ImageView.class);
    target.mBtnFlipCamera = Utils.findRequiredViewAsType(source, R.id.btn_flip_camera, "field 'mBtnFlipCamera'", ImageView.class);
    target.mBtnHandsFree = Utils.findRequiredViewAsType(source, R.id.btn_hands_free, "field 'mBtnHandsFree'", ImageView.class);
    target.mRecordRootView = Utils.findRequiredViewAsType(source, R.id.record_root_view, "field 'mRecordRootView'", RelativeLayout.class);
    target.mWaveForm = Utils.findRequiredViewAsType(source, R.id.wave_form, "field 'mWaveForm'", RelativeLayout.class);
    target.mWaveFormTips = Utils.findRequiredViewAsType(source, R.id.wave_form_tips, "field 'mWaveFormTips'", AvenirTextView.class);
    target.mCutMusicDone = Utils.findRequiredViewAsType(source, R.id.cut_music_done, "field 'mCutMusicDone'", ImageView.class);
    target.mCutMusicController = Utils.findRequiredViewAsType(source, R.id.cut_music_controller, "field 'mCutMusicController'", RelativeLayout.class);
    target.mMergeLoading = Utils.findRequiredViewAsType(source, R.id.mergeLoading, "field 'mMergeLoading'", LoadingView.class);
    target.mViewBlackShadow = Utils.findRequiredView(source, R.id.view_blackshadow, "field 'mViewBlackShadow'");
    target.mTxCountdown = Utils.findRequiredViewAsType(source, R.id.tx_countdown, "field 'mTxCountdown'", TextView.class);
    target.mGroupRootView = Utils.findRequiredViewAsType(source, R.id.group_root_view, "field 'mGroupRootView'", RelativeLayout.class);
    // The field name and the id differ here, so search by the id when tracing this field to the
    // layout.
    target.mBtnDiv = Utils.findRequiredViewAsType(source, R.id.div_btnsdiv, "field 'mBtnDiv'", RelativeLayout.class);
    target.mViewCapturesplash = Utils.findRequiredView(source, R.id.view_capturesplash, "field 'mViewCapturesplash'");
    // The id gif_show feeds mMomentDisplayImageView; the layout id, not the field name, decides
    // which view is found.
    target.mMomentDisplayImageView = Utils.findRequiredViewAsType(source, R.id.gif_show, "field 'mMomentDisplayImageView'", LiveMomentDisplayImageView.class);
    target.mLiveMoment = Utils.findRequiredView(source, R.id.img_livemoment, "field 'mLiveMoment'");
    target.mDivLiveMoment = Utils.findRequiredView(source, R.id.div_livemoment, "field 'mDivLiveMoment'");
    target.mTxLiveMoment = Utils.findRequiredView(source, R.id.tx_livemoment, "field 'mTxLiveMoment'");
    // If the layout's view under this id is of another class than AspectFrameLayout, binding the
    // whole screen fails at this line.
    target.mAspectFrameLayout = Utils.findRequiredViewAsType(source, R.id.cameraPreview_afl, "field 'mAspectFrameLayout'", AspectFrameLayout.class);
    target.mFifteenText = Utils.findRequiredViewAsType(source, R.id.fifteen_text, "field 'mFifteenText'", AvenirTextView.class);
    target.mFifteenMarkView = Utils.findRequiredView(source, R.id.fifteen_mark_view, "field 'mFifteenMarkView'");
    target.mBackspaceSegmentView = Utils.findRequiredViewAsType(source, R.id.btn_backspace_segment, "field 'mBackspaceSegmentView'", ImageView.class);
  }

  /**
   * Must run at most once per binding, and only after the constructor has finished.
   */
  @Override
  public void unbind() {
    // Reading the field into a local lets the null check and every assignment below use one value.
    T target = this.target;
    // A second call finds target already null and throws, so a repeated unbind shows up as an
    // error instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null removes the activity's references to these views, so the activity
    // no longer keeps them reachable.
    target.mMusCameraView = null;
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
    target.mGroupRootView = null;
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

    // Cleared last, after every view field, so that the guard at the top trips on any later call.
    this.target = null;
  }
}
