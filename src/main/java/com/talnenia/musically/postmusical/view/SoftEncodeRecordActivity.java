/*
 * Runs the camera recording screen: it inflates the layout, binds its views and hands control to a
 * CapturePresenter, which then drives the UI back through the PlayerViewContract.PlayerView
 * callbacks this activity implements. Lifecycle events such as resume, pause, stop, destroy and
 * state saving are forwarded to the presenter. User input comes in through onClick, the shutter
 * touch listener and the exit dialog's onItemClick, and is mostly turned into presenter calls.
 * Recorded segments are drawn as marker views over the progress bar: setIndex adds them, setMirror
 * removes the newest and setRepeat removes them all. Click listeners are attached only when the
 * presenter calls hideLoading, so no button reacts before that.
 */
package com.talnenia.musically.postmusical.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.ViewFaceFilterDiv;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.video.view.LiveMomentDisplayImageView;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.PressRecodeView;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.media.AnimationRunner;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.EventLogger;
import app.media.ForegroundChecker;
import app.media.GifEncoder;
import app.media.MusDialogs;
import app.media.PlaybackEvent;
import app.media.PlayerViewContract;
import app.media.PreviewHelper;
import app.media.CapturePresenter;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.ViewStates;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the presenter's view. Many callback names do not match what their bodies do, so read
 * each body before calling it from the presenter side. The view state codes passed to ViewStates
 * (1, 2, 3, 4) are interpreted there, not here.
 */
public class SoftEncodeRecordActivity extends BaseFragmentActivity implements View.OnClickListener, MusIosDialog.OnItemClickListener, PlayerViewContract.PlayerView {

    /**
     * Close-transition resources read from the theme by readActivityAnimations and applied in
     * finish; 0 means the theme supplied none.
     */
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;

    @BindView(R.id.cameraPreview_afl)
    AspectFrameLayout mAspectFrameLayout;

    @BindView(R.id.camera_glsurfaceview)
    GLSurfaceView mCameraView;

    @BindView(R.id.video_view_layout)
    LinearLayout mMusVideoViewLayout;

    @BindView(R.id.btn_face_beauty)
    ImageView mFaceBeautyView;

    @BindView(R.id.img_livemoment)
    View mLiveMoment;
    @BindView(R.id.gif_show)
    LiveMomentDisplayImageView mMomentDisplayImageView;

    @BindView(R.id.view_capturesplash)
    View mViewCapturesplash;
    @BindView(R.id.tx_livemoment)
    View mTxLiveMoment;

    @BindView(R.id.wave_form)
    RelativeLayout mWaveForm;

    @BindView(R.id.btn_flash)
    ImageView mIvFlash;

    @BindView(R.id.btn_cut_music)
    ImageView mBtnCutMusic;
    @BindView(R.id.btn_flip_camera)
    ImageView mBtnFlipCamera;
    @BindView(R.id.btn_hands_free)
    ImageView mBtnHandsFree;
    @BindView(R.id.btn_speed)
    SlideLinearLayout mBtnSpeed;
    @BindView(R.id.div_lenses)
    View mDivLenses;
    @BindView(R.id.div_livemoment)
    View mDivLiveMoment;
    @BindView(R.id.change_div)
    LinearLayout mChangeDiv;

    @BindView(R.id.btn_norm)
    TextView mBtnNorm;
    @BindView(R.id.btn_lapse)
    TextView mBtnLapse;
    @BindView(R.id.btn_slow)
    TextView mBtnSlow;
    @BindView(R.id.btn_fast)
    TextView mBtnFast;
    @BindView(R.id.btn_epic)
    TextView mBtnEpic;
    @BindView(R.id.btn_recording)
    PressRecodeView mBtnRecording;
    /** Used to update progress. */
    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.progress_container)
    ViewGroup mProgressContainer;

    @BindView(R.id.record_root_view)
    RelativeLayout mRecordRootView;
    @BindView(R.id.btn_done)
    ImageView mBtnDone;
    @BindView(R.id.close_icon)
    View mCloseIcon;

    @BindView(R.id.div_btnsdiv)
    RelativeLayout mBtnDiv;

    @BindView(R.id.face_beauty_tips)
    TextView mFaceBeautyTips;

    @BindView(R.id.fifteen_mark_view)
    View mFifteenMarkView;

    @BindView(R.id.fifteen_text)
    TextView mFifteenText;

    @BindView(R.id.btn_backspace_segment)
    ImageView mBackspaceSegmentView;

    @BindView(R.id.tx_countdown)
    TextView mTxCountdown;
    @BindView(R.id.view_blackshadow)
    View mViewBlackShadow;
    @BindView(R.id.cut_music_controller)
    RelativeLayout mCutMusicController;
    @BindView(R.id.cut_music_done)
    ImageView mCutMusicDone;
    @BindView(R.id.wave_form_tips)
    TextView mWaveFormTips;

    @BindView(R.id.mergeLoading)
    MusFullScreenLoadingView mMergeLoading;

    private ViewFaceFilterDiv faceFilterView;

    /**
     * Created on the first showAd call and reused after that, so the tip view is inflated and
     * measured only once.
     */
    private PopupWindow recordTipPopup;

    /**
     * Threshold compared against the progress value in setDuration. It starts at 2000 and becomes
     * 10000 when setTimeout receives mode 10; nothing in this class sets it back.
     */
    private int segmentLimitMs = 2000;

    /**
     * One marker view per recorded segment, in recording order. setMirror depends on this order
     * because it removes the last element as the newest segment.
     */
    private ArrayList<View> progressSegments = new ArrayList<>();

    /**
     * Timer that auto-dismisses the record tip. It is kept so a new tip can cancel the old timer,
     * and so onDestroy can cancel it.
     */
    private Subscription tipSubscription;

    /**
     * Y position of the previous shutter MOVE event. 0 means no previous sample, so a MOVE that
     * lands exactly at y=0 restarts tracking.
     */
    private float lastTouchY = 0;

    /**
     * Set in onCreate to one tenth of the screen height, for example 1920 / 10 = 192 px.
     */
    private int dragThreshold = 0;

    private CapturePresenter recordPresenter;

    /**
     * True between showRecordingState and setCloseable. refreshDoneButton reads it to choose the
     * done button state.
     */
    private boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is fullscreen and keeps the screen on for the whole life of this activity,
        // not only while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_musrecord_via_soft_encode);
        // Must run before the presenter calls, because bindShutterButton and restoreSegments receive
        // the bound views.
        ButterKnife.bind(this);
        setPage(SPage.PAGE_SHOOT);
        EventLogger.logEvent(getState(), "record_create", null);

        // The screen height must be available at this point, because the threshold is computed
        // only once.
        dragThreshold = ScreenUtils.getScreenHeight() / 10;

        recordPresenter = new CapturePresenter(this);
        // start runs before restoreFromIntent, so the presenter is started before it reads the
        // intent extras or the saved bundle that onSaveInstanceState filled.
        recordPresenter.start();
        recordPresenter.restoreFromIntent(getIntent(), savedInstanceState);
        // Without a musical the presenter has reported it and finished the screen; the rest of
        // the setup reads the musical.
        if (isFinishing()) {
            return;
        }
        recordPresenter.bindShutterButton(mTxCountdown, mViewBlackShadow);
        recordPresenter.restoreSegments();
        recordPresenter.prepareView();
        recordPresenter.prepareRecorder();
        this.readActivityAnimations();
        // Listens for page events. A PlaybackEvent carrying result code -1 (Activity.RESULT_OK)
        // and request code 4000 closes this screen. Any other event is ignored.
        addPageSubscriber(new SimpleSubscriber() {
            @Override
            public void onNext(Object event) {
                this.handlePlaybackEvent((PlaybackEvent) event);
            }

            public void handlePlaybackEvent(PlaybackEvent event) {
                if(event.getResultCode() == -1 && event.getRequestCode() == 4000) {
                    SoftEncodeRecordActivity.this.finish();
                }
            }
        });
    }

    /**
     * Reads the theme's windowAnimationStyle and then, from that style, the activity close enter
     * and exit animations. Each TypedArray is recycled right after use, as Android requires. A
     * missing attribute yields 0, which finish treats as "no override".
     */
    private void readActivityAnimations() {
        TypedArray ta = this.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int animationStyle = ta.getResourceId(0, 0);
        ta.recycle();
        ta = this.getTheme().obtainStyledAttributes(animationStyle, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        this.closeEnterAnimRes = ta.getResourceId(0, 0);
        this.closeExitAnimRes = ta.getResourceId(1, 0);
        ta.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordPresenter.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the merge loading view is shown, back is consumed and does nothing. This
                // keeps the user from leaving mid-merge.
                if (!mMergeLoading.isShown()) {
                    if (faceFilterView != null && faceFilterView.getVisibility() == View.VISIBLE) {
                        hideFaceFilter();
                    } else if (!recordPresenter.dismissZoomOverlay()) {
                        showExitConfirm();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed. Any other key returns false without calling super.
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down first. The tip timer is then cancelled so it cannot touch
        // recordTipPopup later, and the popup is dismissed before super.onDestroy removes the
        // window.
        recordPresenter.onDestroy();
        if (tipSubscription != null && !tipSubscription.isUnsubscribed()) {
            tipSubscription.unsubscribe();
        }
        if (recordTipPopup != null && recordTipPopup.isShowing()) {
            recordTipPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setTimeout(int sectionEnd) {
        // Chooses the control layout from the presenter's mode code. Codes 1, 2, 3 and 5 show
        // cut-music and speed controls. Codes 0 and 10 hide speed. Codes 4 and 8 show speed
        // without cut-music. Any other code changes no controls.
        switch (sectionEnd) {
            case 0:
                hideSpeedControls();
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                //show controls.
                showCutMusicControls();
                break;
            case 10:
                // Only mode 10 raises the segment threshold. A later switch to another mode leaves
                // it at 10000.
                segmentLimitMs = 10000;
                hideSpeedControls();
                animateViews(3, new View[]{mDivLiveMoment});
                break;
            case 4:
            case 8:
                showSpeedControls();
                break;
        }
        // Every mode change resets the progress bar to the not-ready drawable and to the
        // presenter's current maximum duration.
        setSeek(true, 0l);
    }

    @Override
    public void setSize(boolean isLiveMomentMode, int liveMomentWidth, int liveMomentHeight) {
        if (isLiveMomentMode) {
            setPreviewLayout(liveMomentWidth, liveMomentHeight);
        } else {
            resetPreviewLayout();
        }
    }

    @Override
    public void setShowCover(boolean isBackwardCamera) {
        // The front camera gives 180 and the back camera 360, so the flip button turns half a
        // circle on each switch.
        float targetRotate = !isBackwardCamera ? 180 : 360;
        mBtnFlipCamera.animate().rotation(targetRotate).start();
        if (!isBackwardCamera) {
            // With the front camera active, the flash button gets state 2. On the back camera,
            // showViews makes it visible, because showViews itself skips the flash unless
            // isBackCamera is true.
            animateViews(2, new View[]{mIvFlash});
        } else {
            showViews(mIvFlash);
        }
        refreshSegmentState();
    }

    @Override
    public void setMirror(boolean deleted) {
        // Removes the newest segment marker, if there is one. The parameter only decides whether
        // the done button also gets state 3.
        if (!progressSegments.isEmpty()) {
            View segment = progressSegments.get(progressSegments.size() - 1);
            mProgressContainer.removeView(segment);
            progressSegments.remove(segment);
        }
        if (deleted) {
            ViewStates.setViewState(mBtnDone, 3);
        }

        refreshSegmentState();
    }

    @Override
    public void setRepeat(boolean visible) {
        // Drops every segment marker and hides the backspace button, then shows or hides the
        // fifteen-second mark.
        clearSegmentViews();
        setFullscreen(visible);
    }

    @Override
    public void showRecordingState(MotionEvent event) {
        isRecording = true;
        // The record button switches to state 1 only when a touch event started recording. A null
        // event leaves the button's state unchanged.
        if (event != null) {
            mBtnRecording.setCurrentState(1);
        }
        // Done is dimmed and disabled for the whole recording. setCloseable restores alpha,
        // clickability and enabled state together.
        mBtnDone.setAlpha(0.5F);
        mBtnDone.setClickable(false);
        mBtnDone.setEnabled(false);
        showViews(mBtnRecording);
        animateViews(2, new View[]{mBtnCutMusic, mIvFlash, mFaceBeautyView, mBtnFlipCamera, mBtnHandsFree,
                mBtnSpeed, mBackspaceSegmentView});
        animateViews(3, new View[]{mDivLenses, mDivLiveMoment});
    }

    @Override
    public void recycle() {
        // setSeek(false, 0) runs setDuration(0). Progress 0 does not exceed segmentLimitMs, so
        // this picks the not-ready drawable, calls showDoneReady and clears the secondary
        // progress.
        setSeek(false, 0l);
        mBtnRecording.setCurrentState(0);
    }

    @Override
    public void setShuffle(boolean visible) {
        // The record controls and the cut-music controller are shown one at a time. The root view
        // is set to GONE directly, while the controller is hidden through view state 2.
        if (visible) {
            mRecordRootView.setVisibility(View.GONE);
            showViews(mCutMusicController);
        } else {
            showViews(mRecordRootView);
            animateViews(2, new View[]{mCutMusicController});
        }
    }

    @Override
    public void setScreenOff(boolean willPauseRecord) {
        // Closes the merge loading view whatever the flag is. The flag only decides whether done
        // also gets state 1.
        if (mMergeLoading != null) {
            mMergeLoading.dismiss();
        }
        if (willPauseRecord) {
            ViewStates.setViewState(mBtnDone, 1);
        }
    }

    /**
     * Hides the side-by-side video layout and stretches both the preview frame and its parent back
     * to full size. New LayoutParams objects are built for each view.
     */
    private void resetPreviewLayout() {
        mMusVideoViewLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAspectFrameLayout.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((View) mAspectFrameLayout.getParent()).setLayoutParams(lp);
    }

    /**
     * Sizes the preview to half the stored screen width and keeps the requested aspect ratio. For
     * example, a 1080 px screen gives w = 540, and 480x640 gives h = 540 * 640 / 480 = 720. A
     * width of 0 throws ArithmeticException from the integer division.
     */
    private void setPreviewLayout(int width, int height) {
        mMusVideoViewLayout.setVisibility(View.VISIBLE);
        int w = ScreenUtils.getStoredScreenWidth() / 2;
        int h = w * height / width;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        mAspectFrameLayout.setLayoutParams(lp);
    }

    /**
     * showSpeedControls, hideSpeedControls and showCutMusicControls each set done to INVISIBLE,
     * which keeps its space, and show hands-free. They differ only in the cut-music, speed and
     * live-moment divider visibility.
     */
    private void showSpeedControls() {

        mBtnDone.setVisibility(View.INVISIBLE);
        mBtnCutMusic.setVisibility(View.GONE);
        mBtnSpeed.setVisibility(View.VISIBLE);

        mBtnHandsFree.setVisibility(View.VISIBLE);
        if (mLiveMoment != null) {
            mDivLiveMoment.setVisibility(View.INVISIBLE);
        }
    }

    private void hideSpeedControls() {

        mBtnDone.setVisibility(View.INVISIBLE);
        mBtnCutMusic.setVisibility(View.GONE);
        mBtnSpeed.setVisibility(View.GONE);

        mBtnHandsFree.setVisibility(View.VISIBLE);
        if (mLiveMoment != null) {
            mDivLiveMoment.setVisibility(View.VISIBLE);
        }
    }


    private void showCutMusicControls() {
        mBtnDone.setVisibility(View.INVISIBLE);
        mBtnCutMusic.setVisibility(View.VISIBLE);
        mBtnSpeed.setVisibility(View.VISIBLE);
        mBtnHandsFree.setVisibility(View.VISIBLE);
        if (mLiveMoment != null) {
            mDivLiveMoment.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called only from hideLoading, so buttons stay inert until the presenter signals readiness.
     * Calling it again just replaces the same listeners.
     */
    private void bindClickListeners() {
        mBtnDone.setOnClickListener(this);
        mBtnCutMusic.setOnClickListener(this);
        mBtnHandsFree.setOnClickListener(this);
        mBtnFlipCamera.setOnClickListener(this);
        mBtnNorm.setOnClickListener(this);
        mBtnFast.setOnClickListener(this);
        mBtnEpic.setOnClickListener(this);
        mBtnSlow.setOnClickListener(this);
        mBtnLapse.setOnClickListener(this);
        mLiveMoment.setOnClickListener(this);
        mTxLiveMoment.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);
        mBackspaceSegmentView.setOnClickListener(this);
        mDivLenses.setOnClickListener(this);
        mFaceBeautyView.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        // The shutter uses a touch listener instead of a click listener because recording follows
        // press and release. DOWN starts through onShutterTouch, and UP or CANCEL stops. It always
        // returns true, so the button consumes every event even while it is disabled.
        mBtnRecording.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScaleGestureDetector scaleGestureDetector;
                // Events are ignored while the button is disabled (see hideBars) or before a
                // presenter exists.
                if (mBtnRecording.isEnabled() && recordPresenter != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordPresenter.onShutterTouch(event);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // CANCEL is handled like UP, so a gesture stolen by a parent still
                            // stops recording.
                            recordPresenter.stopRecording();
                            //reset touch pos
                            lastTouchY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (lastTouchY == 0) {
                                lastTouchY = event.getY();
                            } else {
                                // The delta is the vertical movement since the previous MOVE. For
                                // example, a previous y of 500 and a current y of 470 give -30.
                                float delta = event.getY() - lastTouchY;
                                lastTouchY = event.getY();
                                if (!(lastTouchY > -dragThreshold)) {
                                    recordPresenter.setZoom(delta);
                                }
                            }
                            break;
                    }
                    // Every event is also passed to the presenter's pinch-zoom detector, including
                    // the DOWN and UP handled above.
                    scaleGestureDetector = recordPresenter.bindZoomTouch(event);
                    if (scaleGestureDetector != null && scaleGestureDetector.isInProgress()) {
                    }
                }
                return true;
            }
        });
    }

    private void clearSegmentViews() {
        // Each marker is removed from the container before the list is cleared. Otherwise the
        // views would stay on screen with nothing tracking them.
        for (View segment : progressSegments) {
            mProgressContainer.removeView(segment);
        }
        progressSegments.clear();
        mBackspaceSegmentView.setVisibility(View.GONE);
    }


    @Override
    public void setFullscreen(boolean visible) {
        // Shows or hides the fifteen-second marker and its label together. setDuration calls this
        // on every progress update.
        int v = visible ? View.VISIBLE : View.GONE;
        mFifteenMarkView.setVisibility(v);
        mFifteenText.setVisibility(v);
    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return mCameraView;
    }

    //add segment as translationX length.
    @Override
    public void setIndex(int length) {
        // Skipped once the activity is destroyed, because the presenter may report a segment after
        // teardown.
        if (!isActivityDestroyed()) {
            View segment = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    ).inflate(R.layout.layout_progress_segment, null);
            mProgressContainer.addView(segment);
            // The marker sits at the same fraction of the display width as length is of the
            // maximum duration. For example, 1080 px * (5000 / 15000) = 360 px. The float cast
            // keeps the ratio from being truncated to 0.
            segment.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() * ((float) length / recordPresenter.getMaxDuration()));
            segment.invalidate();
            progressSegments.add(segment);
            // Any marker makes the backspace button available. refreshSegmentState hides it again
            // once the list is empty.
            mBackspaceSegmentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_icon:
                showExitConfirm();
                break;
            case R.id.btn_done:
                // isFastClick drops rapid repeat taps, so a double tap does not save twice. Camera
                // switching below uses the same guard.
                if (!ClickGuard.isFastClick()) {
                    recordPresenter.doneAndSave();
                }
                break;
            case R.id.btn_epic:
                // Each speed button passes an index from 0 (epic) to 4 (lapse) together with its
                // label. The index order has to match what the presenter expects.
                recordPresenter.onSpeedSelected(0, "epic");
                break;
            case R.id.btn_slow:
                recordPresenter.onSpeedSelected(1, "slow");
                break;
            case R.id.btn_norm:
                recordPresenter.onSpeedSelected(2, "norm");
                break;
            case R.id.btn_fast:
                recordPresenter.onSpeedSelected(3, "fast");
                break;
            case R.id.btn_lapse:
                recordPresenter.onSpeedSelected(4, "lapse");
                break;
            case R.id.div_lenses:
                showFaceFilter();
                break;
            case R.id.img_livemoment:
            case R.id.tx_livemoment:
                recordPresenter.enableLiveMoment();
                break;
            case R.id.btn_cut_music:
                recordPresenter.focusAt(mCutMusicDone);
                break;
            case R.id.btn_flip_camera:
                if (!ClickGuard.isFastClick()) {
                    recordPresenter.switchCamera();
                }
                break;
            case R.id.btn_hands_free:
                recordPresenter.startTimer();
                break;
            case R.id.btn_flash:
                recordPresenter.toggleFlash();
                break;
            case R.id.btn_face_beauty:
                recordPresenter.toggleBeauty();
                break;
            case R.id.btn_backspace_segment:
                // Deletion runs only in the dialog's onNegative callback. onPositive closes the
                // dialog without changing anything.
                MusicalDialogs.showLastSegmentDialog(this, new ConfirmDialogHelper.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        recordPresenter.deleteSegment();
                    }

                    @Override
                    public void onPositive() {
                    }
                });
                break;
        }
    }

    @Override
    public void setBuffering(boolean isFlashOn) {
        mIvFlash.setImageResource(isFlashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
    }

    @Override
    public void setPlaying(boolean useBeautyFilter, boolean initial) {
        // When initial is true, only the icon is updated. The fade-in tip appears only for later
        // toggles.
        mFaceBeautyView.setImageResource(useBeautyFilter ? R.drawable.ic_face_beauty_off : R.drawable.ic_face_beauty_on);
        if (!initial) {
            // The animation is loaded once and reused. Its listener sets the tip to GONE when the
            // fade ends.
            if (faceBeautyAnim == null) {
                faceBeautyAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_out);
                faceBeautyAnim.setAnimationListener(fadeAnimationListener);
            }
            if (useBeautyFilter) {
                // Turning the beauty filter on releases the face filter panel's resources, if the
                // panel was ever created.
                if (faceFilterView != null) {
                    faceFilterView.release();
                }
            }
            // Clearing first restarts the fade from the beginning when the user toggles again
            // while a tip is still showing.
            mFaceBeautyTips.clearAnimation();
            mFaceBeautyTips.setVisibility(View.VISIBLE);
            mFaceBeautyTips.setText(useBeautyFilter ? R.string.face_beauty_effect_on_cap : R.string.face_beauty_effect_off_cap);
            mFaceBeautyTips.startAnimation(faceBeautyAnim);
        }
    }

    @Override
    public void setRotation(int rotate) {
        mBtnSpeed.setCurrentChild(rotate);
    }

    /**
     * Loaded lazily by setPlaying on its first non-initial call, and stays null until then.
     */
    private Animation faceBeautyAnim;
    Animation.AnimationListener fadeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mFaceBeautyTips.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * With no segments left, the backspace button is hidden, the cut-music button gets state 1 if
     * it is on screen, and the presenter rebuilds the view. Any segments make the backspace button
     * visible.
     */
    private void refreshSegmentState() {
        mBackspaceSegmentView.setVisibility(CollectionUtils.isEmpty(progressSegments) ? View.GONE : View.VISIBLE);
        if (CollectionUtils.isEmpty(progressSegments) && mBtnCutMusic.isShown()) {
            updateCutMusicButton(1);
        }
        if (CollectionUtils.isEmpty(progressSegments)) {
            recordPresenter.prepareView();
        }
    }

    private void updateCutMusicButton(int visibility) {
        if (mBtnCutMusic != null) {
            // In modes 0, 4, 8 and 10, only state 2 is applied to the cut-music button, so those
            // modes can hide it but never show it. For example, mode 4 with state 1 does nothing.
            // Other modes apply any state.
            switch (recordPresenter.getRecordMode()) {
                case 0:
                case 4:
                case 8:
                case 10:
                    if (visibility == 2) {
                        ViewStates.setViewState(mBtnCutMusic, visibility);
                    }
                    break;
                default:
                    ViewStates.setViewState(mBtnCutMusic, visibility);
                    break;
            }
        }
    }

    private void updateDoneButton(int visibility) {
        // In modes 4 and 8, only state 3 reaches the done button. Every other mode applies the
        // given state.
        switch (recordPresenter.getRecordMode()) {
            case 4:
            case 8:
                if (visibility == 3) {
                    ViewStates.setViewState(mBtnDone, visibility);
                }
                break;
            default:
                ViewStates.setViewState(mBtnDone, visibility);
                break;
        }
    }

    public void updateHandsFreeButton(int visibility) {
        if (mBtnHandsFree != null) {
            ViewStates.setViewState(mBtnHandsFree, visibility);
        }
    }

    @Override
    public void setLocked(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so nearby controls do not shift.
        // setHasNext does the same for the speed control.
        mDivLiveMoment.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setHasNext(boolean visible) {
        mBtnSpeed.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        // The presenter calls this when it is ready. It is the only place where click and touch
        // listeners are attached.
        this.bindClickListeners();
    }


    @Override
    public ViewGroup getContainer() {
        return mMusVideoViewLayout;
    }

    @Override
    public void showTips() {
        if (mMergeLoading != null) {
            mMergeLoading.show();
        }
    }

    @Override
    public void dismiss() {
        // dismiss and hideBars enable and disable the shutter. The touch listener checks
        // isEnabled, so presses are ignored between the two calls.
        mBtnRecording.setEnabled(true);
    }

    @Override
    public void hideBars() {
        mBtnRecording.setEnabled(false);
        // Hides the camera controls with state 2, and the lenses divider and close icon with state
        // 3. The close icon is therefore unavailable until some other call restores it.
        animateViews(2, new View[]{mBtnCutMusic, mIvFlash, mFaceBeautyView, mBtnFlipCamera,
                mBtnHandsFree, mBtnSpeed, mBackspaceSegmentView});
        animateViews(3, new View[]{mDivLenses, mCloseIcon});
    }

    @Override
    public void pause() {
        if (this.mViewCapturesplash != null) {
            // The splash is stretched to fill its RelativeLayout parent before the 100 ms flash
            // animation runs, so the flash covers the whole preview.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.mViewCapturesplash.setLayoutParams(layout);
            this.mViewCapturesplash.setVisibility(View.VISIBLE);
            AnimationRunner.with(MusicalTechniques.LIVEMOMENTFLASH).setDuration(100L).into(this.mViewCapturesplash);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void refreshDoneButton() {
        // Passes state 4 while recording and state 1 otherwise. updateDoneButton may still drop
        // either one in modes 4 and 8.
        if (isRecording) {
            updateDoneButton(4);
        } else {
            updateDoneButton(1);
        }
    }

    public void showDoneReady() {
        updateDoneButton(3);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideControls() {
        // Posted to the UI thread because this can be called from a background thread.
        // runOnUiThread runs immediately when it is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMergeLoading != null && mMergeLoading.isShown()) {
                    mMergeLoading.dismiss();
                }
            }
        });
    }

    @Override
    public void setMergeProgress(int progress) {
        if (mMergeLoading != null) {
            // A progress of 0 or less only shows the loading view and keeps the value it already
            // had.
            if (progress > 0) {
                mMergeLoading.setProgress(progress);
            }
            mMergeLoading.show();
        }
    }

    private void hideFaceFilter() {
        // Reverses showFaceFilter. The panel is set to INVISIBLE rather than removed, so it is
        // reused the next time.
        if (faceFilterView != null && faceFilterView.getVisibility() == View.VISIBLE) {
            mRecordRootView.setVisibility(View.VISIBLE);
            faceFilterView.setVisibility(View.INVISIBLE);
        }
    }

    private void showFaceFilter() {
        mRecordRootView.setVisibility(View.GONE);

        // The panel is built once, given the presenter's filters and swapped in place of
        // mChangeDiv. Tapping anywhere on it closes it.
        if (faceFilterView == null) {
            faceFilterView = new ViewFaceFilterDiv(this);
            recordPresenter.bindFaceFilters(faceFilterView);
            PreviewHelper.replaceContentView(faceFilterView, mChangeDiv, false);
            faceFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFaceFilter();
                }
            });
        }
        faceFilterView.setVisibility(View.VISIBLE);
    }

    private void animateViews(int visibility, View... views) {
        for (View view : views) {
            // Applies the same ViewStates code to each view in order. A null view is passed
            // through to ViewStates unchecked.
            ViewStates.setViewState(view, visibility);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            // The loop stops at the first null, so views listed after a null are not shown either.
            if (view == null) {
                break;
            }
            // The flash button is shown only while the presenter reports the back camera.
            if (view == mIvFlash && !recordPresenter.isBackCamera()) {
                continue;
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAutoPlay(boolean isVisible) {
        mBtnRecording.setVisibility(View.VISIBLE);
        if (isVisible) {
            mBtnRecording.setCurrentState(2);
        } else {
            mBtnRecording.setCurrentState(0);
        }

    }

    @Override
    public void setDuration(long duration) {
        // The raw duration is divided by 1,000,000 to get the progress value and by 1,000,000,000
        // for the fifteen-mark check. For example, 3,000,000,000 gives progress 3000. That is
        // above the 2000 default, so the ready drawable is used and refreshDoneButton runs. The
        // second value is 3, which is below 15.
        int progress = (int) (duration / 1000000L);
        mProgress.setProgressDrawable(progress > segmentLimitMs ? getResources().getDrawable(R.drawable.progress_bar_ready)
                : getResources().getDrawable(R.drawable.progress_bar_not_ready));
        if (progress > segmentLimitMs) {
            refreshDoneButton();
        } else {
            showDoneReady();
        }
        mProgress.setSecondaryProgress(progress);
        // The fifteen-second mark shows only when all three hold: fewer than 15 whole units have
        // passed, the bar's max is above 15000, and the presenter says recording is available.
        setFullscreen((int) (duration / 1000000000L) < 15 && mProgress.getMax() > 15000
                && recordPresenter.isRecordingAvailable());
    }

    @Override
    public void setLoading(boolean isVisible) {
        mBtnDiv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCloseable(boolean stopped) {
        // Ends the recording state set in showRecordingState. A stopped recording passes code 0 to the
        // cut-music button, otherwise 1.
        isRecording = false;
        mBtnDone.setAlpha(1.0f);
        mBtnDone.setClickable(true);
        mBtnDone.setEnabled(true);
        mBtnRecording.setVisibility(View.VISIBLE);
        // Hands-free gets state 1. The other controls are made visible directly, and the flash is
        // still limited to the back camera by showViews.
        updateHandsFreeButton(1);
        showViews(mBtnFlipCamera, mIvFlash, mBtnHandsFree, mBackspaceSegmentView);
        updateCutMusicButton(!stopped ? 1 : 0);
    }

    @Override
    public void setSeek(boolean isReady, long duration) {
        if (isReady) {
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_not_ready));
            // The presenter's maximum duration is cast to int for ProgressBar. setIndex divides by
            // the same value, so the markers and the bar share one scale.
            mProgress.setMax((int) recordPresenter.getMaxDuration());
        } else {
            setDuration(duration);
        }
    }

    @Override
    public void setControls(boolean autoPlay, boolean animated) {
        // Both parameters are ignored. The record button always returns to state 0.
        mBtnRecording.setCurrentState(0);
    }

    private void showExitConfirm() {
        if (!isFinishing()) {
            // Builds the exit dialog with item ids 16 and 12, which onItemClick handles. It is
            // skipped while finishing, because showing a dialog on a closing activity can fail.
            MusDialogs.createIosDialog(this, null, this, null, -1, MusDialogs.listOf(new int[]{16, 12})).show();
        }
    }

    @Override
    public void onItemClick(int position, int itemId, Object data) {
        // Item 12 reshoots and item 16 discards. Any other id, including a plain cancel, leaves
        // the screen as it is.
        switch (itemId) {
            case 12:
                recordPresenter.reshoot();
                break;
            case 16:
                recordPresenter.discardMusical();
                break;
            default:
                break;
        }
    }

    @Override
    public void resume() {
        // Plays the jpg frames from the live moment directory in a loop. It uses
        // GifEncoder.frameRate as the display count and an 80 ms run duration. onLoad stops the
        // loop.
        if (mMomentDisplayImageView != null) {
            mMomentDisplayImageView.setVisibility(View.VISIBLE);
            mMomentDisplayImageView.setDirPath(StorageDirs.getLiveMomentDir().getAbsolutePath());
            mMomentDisplayImageView.setFileNameRules("livemoment");
            mMomentDisplayImageView.setDisplayNum(GifEncoder.frameRate);
            mMomentDisplayImageView.setRunDuration(80L);
            mMomentDisplayImageView.setFileType("jpg");
            mMomentDisplayImageView.startDisplay();
        }
    }

    @Override
    public void onLoad() {
        if (mMomentDisplayImageView != null) {
            mMomentDisplayImageView.stopDisplay();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recordPresenter != null) {
            // The bundle written here is what onCreate later passes to restoreFromIntent when the
            // activity is recreated.
            recordPresenter.saveState(outState);
        }
    }

    @Override
    public void showAd() {
        if (!isFinishing()) {
            View tipView;
            if (recordTipPopup == null) {
                tipView = LayoutInflater.from(this).inflate(R.layout.layout_record_tip_view, null);
                recordTipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                recordTipPopup.setFocusable(false);
                recordTipPopup.setAnimationStyle(R.style.MusRecordTipWindowAnim);
                // The tip view is measured once with an AT_MOST spec, so its measured size is
                // available to position the popup before it has ever been laid out.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(536870912, View.MeasureSpec.AT_MOST);
                tipView.measure(measureSpec, measureSpec);
            } else {
                tipView = recordTipPopup.getContentView();
            }
            // Cancelling the previous timer means an earlier tip's countdown cannot dismiss this
            // newly shown one early.
            if (tipSubscription != null && !tipSubscription.isUnsubscribed()) {
                tipSubscription.unsubscribe();
            }
            // Any exception from showAsDropDown is only logged. The dismiss timer below is still
            // scheduled.
            try {
                // centered horizontally above the record button
                recordTipPopup.showAsDropDown(mBtnRecording, -(tipView.getMeasuredWidth() - mBtnRecording.getWidth()) / 2,
                        -(tipView.getMeasuredHeight() + mBtnRecording.getHeight() - ScreenUtils.dip2px(getApplicationContext(), 4.5F)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The popup is dismissed 2500 ms later on the main thread. Timer errors are ignored.
            tipSubscription = Observable.timer(2500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            recordTipPopup.dismiss();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The theme's close animations are applied explicitly after super.finish. When the theme
        // defines no exit animation, the default transition is kept.
        if (closeExitAnimRes != 0) {
            overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        mFaceBeautyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMuted(boolean isVisible) {
        mDivLenses.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setKeepScreenOn(boolean isVisible) {
        // The flash button appears only if the caller asks for it and the shutter is enabled.
        // While hideBars has the shutter disabled, it stays hidden.
        mIvFlash.setVisibility(isVisible && mBtnRecording.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs when the app has left the foreground, for example because the user switched apps,
        // and this screen is not already closing. The presenter then handles it as a back press.
        if (!ForegroundChecker.isAppInForeground(this) && !isFinishing()) {
            recordPresenter.onBackPressed();
        }
    }
}
