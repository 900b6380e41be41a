/*
 * Runs the preview screen for a recorded musical as the view that PreviewPresenter drives.
 * onCreate builds the presenter, starts it and hands it the launch intent; setupLayout sets the
 * content view and binds the widgets. The presenter calls back into showDetail, showMusical,
 * setCover, refresh and the loading and error methods. Clicks and the back key go through onClick
 * and handleExit, which close any open panel before leaving the screen. A first-frame image covers
 * the video until the presenter reports that playback has started, and firstFrameTask lets refresh
 * and onDestroy cancel the polling.
 */
package com.talnenia.musically.preview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.ViewColorFilterDiv;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MusSoftKeyboardSizeWatchLayout;

import java.util.HashMap;

import app.media.BuildVersion;
import app.media.ConfirmDialogHelper;
import app.media.EventLogger;
import app.media.MusicCardView;
import app.media.MusicalExifHolder;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.PlaybackEvent;
import app.media.Presenter;
import app.media.PreviewHelper;
import app.media.PreviewPresenter;
import app.media.SimpleSubscriber;
import app.media.ViewStates;
import app.media.WeiboAuthCallback;

public class PreviewActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener, MusIosDialog.OnItemClickListener, MusSoftKeyboardSizeWatchLayout.KeyboardListener, MusicCardView.CardView, WeiboAuthCallback {

    @BindView(R.id.layout_video)
    RelativeLayout mLayoutVideo;
    @BindView(R.id.empty_div)
    RelativeLayout mEmptyDiv;
    @BindView(R.id.close_icon)
    View mCloseIcon;

    @BindView(R.id.change_div)
    LinearLayout mChangeDiv;

    @BindView(R.id.div_menuplace)
    RelativeLayout mDivMenuplace;
    @BindView(R.id.btn_find_music)
    ViewGroup mBtnFindMusic;
    @BindView(R.id.img_preview_colormix)
    ImageView mBtnColorMix;
    @BindView(R.id.btn_music_cut)
    ImageView mBtnMusicCut;
    @BindView(R.id.img_preview_timemachine)
    ImageView mBtnTimeMachine;
    @BindView(R.id.btn_audiomix)
    ImageView mBtnAudioMix;
    @BindView(R.id.img_track_album)
    SimpleDraweeView mImgTrackAlbum;
    @BindView(R.id.img_track_album_bg)
    ImageView mImgTrackAlbumBg;
    @BindView(R.id.img_track_album_shadow)
    ImageView mAlbumShadow;
    @BindView(R.id.img_track_default)
    ImageView mImageTrackDefault;

    @BindView(R.id.div_control)
    RelativeLayout mDivControl;
    @BindView(R.id.btn_music_publish)
    ImageView mBtnPublish;
    @BindView(R.id.btn_control_done)
    ImageView mBtnControlDone;
    @BindView(R.id.tx_control_status)
    TextView mTxControlStatus;

    @BindView(R.id.loadingview)
    MusFullScreenLoadingView mLoadingview;
    @BindView(R.id.group_root_view)
    MusSoftKeyboardSizeWatchLayout mGroupRootView;
    @BindView(R.id.iv_first_frame)
    ImageView mIvFirstFrame;

    /**
     * Created in onCreate and never replaced. onDestroy and most click handlers use it without a
     * null check.
     */
    private PreviewPresenter presenter;
    /**
     * Created lazily on the first showColorFilter call and reused after that; it counts as open
     * while it has a parent.
     */
    private ViewColorFilterDiv colorFilterView;
    private FirstFrameRunnable firstFrameTask;

    @Override
    public void setPresenter(MusicCardView.CardPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFromIntent is called only after start, on the presenter that was just created.
        presenter = new PreviewPresenter(this);
        presenter.start();
        presenter.initFromIntent(getIntent());
        // Finishes the activity when a playback event reports result code -1 (Activity.RESULT_OK)
        // for request code 4000; any other event is ignored.
        addPageSubscriber(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePlaybackEvent((PlaybackEvent) o);
            }

            public void handlePlaybackEvent(PlaybackEvent playbackEvent) {
                if (playbackEvent.getResultCode() == -1 && playbackEvent.getRequestCode() == 4000) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_muspreview);
        // Binding must follow setContentView, or the required views cannot be found.
        ButterKnife.bind(this);
        setPage(SPage.PAGE_PREVIEW);
    }

    public void bindPresenter(MusicCardView.CardPresenter presenter) {

    }

    @Override
    public void showDetail(Musical musical, Track musicTrack) {
        if (musical != null) {
            PreviewHelper.updateViewVisibility(mBtnMusicCut, mBtnAudioMix, mImgTrackAlbum, mImageTrackDefault, musical,
                musicTrack);
            // The color filter panel opens by itself only for a story musical that did not come
            // from the edit flow, and only where filters are supported.
            if (BuildVersion.isFilterSupported() && MusicalFactory.isStoryMusical(musical) && !presenter
                .isFromEdit()) {
                showColorFilter();
            }
            if (!BuildVersion.isFilterSupported()) {
                mBtnColorMix.setVisibility(View.INVISIBLE);
            }
            if (musical.getMusicalType() == 13 || musical.getMusicalType() == 8) {
                mBtnMusicCut.setVisibility(View.GONE);
            }
            if (presenter.isTrackReady()) {
                mBtnFindMusic.setVisibility(View.GONE);
            }
            if (musical.getMusicalType() == 8) {
                mBtnColorMix.setVisibility(View.GONE);
                mBtnFindMusic.setVisibility(View.GONE);
            }
            // Controls respond only after this point, so taps before the presenter delivers a
            // musical do nothing.
            bindClickListeners();
        }
    }

    @Override
    public ViewGroup getContainer() {
        return mLayoutVideo;
    }

    @Override
    public void refresh() {
        // Starts a polling chain that hides the first frame once playback begins. The field always
        // holds the runnable scheduled last, and a chain still pending is removed first.
        if (firstFrameTask != null) {
            mIvFirstFrame.removeCallbacks(firstFrameTask);
        }
        firstFrameTask = new FirstFrameRunnable();
        mIvFirstFrame.post(firstFrameTask);
    }

    private void bindClickListeners() {
        mCloseIcon.setOnClickListener(this);
        mGroupRootView.addKeyboardListener(this);
        //add click
        mBtnColorMix.setOnClickListener(this);
        mBtnAudioMix.setOnClickListener(this);
        mBtnMusicCut.setOnClickListener(this);
        mImgTrackAlbum.setOnClickListener(this);
        mImageTrackDefault.setOnClickListener(this);
        mBtnTimeMachine.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        // Looked up by id on each call, because the cover image is not one of the bound fields.
        findViewById(R.id.img_cover_image).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resumeSession();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared cover position to 0 before the presenter stops.
        MusicalExifHolder.getInstance().getExif().setCoverPosition(0L);
        // Removing the pending runnable ends the polling chain, so it no longer touches the
        // first-frame view after destroy.
        if (firstFrameTask != null) {
            mIvFirstFrame.removeCallbacks(firstFrameTask);
        }
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                EventLogger.logPageAction(getState(), "preview_action_closeiconpressed", null);
                handleExit();
                break;
            case R.id.img_preview_colormix:
                showColorFilter();
                break;
            case R.id.btn_music_publish:
                presenter.navigateToPost();
                break;
            case R.id.btn_music_cut:
                startCutMusic();
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "PREVIEW_CUT_MUSIC")
                    .send();
                break;
            case R.id.btn_checked:
                // Detaches the filter panel only if it is attached, then brings back the menu and
                // the close icon.
                if (colorFilterView != null && colorFilterView.getParent() != null) {
                    ((ViewGroup) colorFilterView.getParent()).removeView(colorFilterView);
                }
                showDefaultControls();
                break;
            case R.id.img_track_album:
                Musical musical = presenter.getMusical();
                // A long video shows the trim dialog instead of the music picker; tracking is
                // turned on only when the musical came from neither shooting nor editing.
                if (musical != null && musical.isLongVideo()) {
                    showTrimVideoDialog(!presenter.isFromShoot() && !presenter.isFromEdit());
                } else {
                    AppNavigator.openFindAndReturnLocal(this);
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "PREVIEW_CLICK_COVER").send();
                }
                break;
            case R.id.btn_audiomix:
                mTxControlStatus.setText(getString(R.string.audio_mixer));
                presenter.startAudioMix();
                break;
            case R.id.img_cover_image:
                Musical coverImage = presenter.getMusical();
                if (coverImage != null) {
                    AppNavigator.openChooseCoverImage(this, coverImage.getLocalMovieUrl(), coverImage.getLocalWebPFrameUrl(), coverImage.getCoverStartTime());
                }
                break;
            case R.id.img_track_default:
                // Sends the default track image to the album branch, so both images behave the
                // same way.
                mImgTrackAlbum.performClick();
                break;
        }
    }

    /**
     * trackTrim only decides whether the two tracking events are sent. Confirming always finishes
     * the activity, and cancelling does nothing.
     */
    private void showTrimVideoDialog(final boolean trackTrim) {
        if(trackTrim) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("SYS_RESPONSE", (Object) "IMPORT_TRIM_VIDEO_POP_UP").send();
        }
        ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper();
        dialogHelper.showTwoButtons(this, getString(R.string.video_too_long_tips), getString(R.string.video_too_long_title),
            getString(R.string.dialog_cancel),
            getString(R.string.trim_video));
        dialogHelper.setListener(new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                if(trackTrim) {
                    MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_CLICK", (Object) "IMPORT_TRIM_VIDEO").send();
                }
            	finish();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void onItemClick(int i, int id, Object obj) {
        // MusIosDialog has already dismissed itself before it calls this listener.
        switch (id) {
            case 12:
                presenter.reshoot();
                break;
            case 13:
                EventLogger.logPageAction(getState(), "preview_action_reedit", null);
                // A story musical is discarded; any other just closes the screen through
                // PreviewHelper.
                if (presenter.getMusical().isStory()) {
                    PreviewHelper.discardMusical(this, presenter.getMusical());
                } else {
                    PreviewHelper.closeActivity(this);
                }
                break;
            case 15:
                EventLogger.logPageAction(getState(), "preview_action_discard", String.valueOf(presenter.isFromEdit()));
                finish();
                break;
            case 16:
                EventLogger.logPageAction(getState(), "preview_action_discard", String.valueOf(presenter.isFromEdit()));
                // The edit activities are finished before the musical is discarded.
                MusicallyApplication.getInstance().finishEditActivities();
                PreviewHelper.discardMusical(this, presenter.getMusical());
                break;
        }
    }

    /**
     * Each step ends the exit once it handles it, in this order: close the cut panel, close the
     * audio mix, detach the color filter, finish when the source is "import", finish for a
     * slideshow, share when the musical came from shooting, and otherwise show the action dialog.
     * Example: with the cut panel open, one back press only closes that panel. Nothing happens
     * while the activity is finishing.
     */
    public void handleExit() {
        if (!isFinishing()) {
            if (!presenter.dismissCutPanel()) {
                if (!presenter.dismissAudioMix()) {
                    if (colorFilterView != null && colorFilterView.getParent() != null) {
                        ((ViewGroup) colorFilterView.getParent()).removeView(colorFilterView);
                        showDefaultControls();
                    }
                    else if("import".equals(presenter.getFromSource())) {
                        finish();
                    }
                    else {
                        Musical musical = presenter.getMusical();
                        if (musical != null && musical.isSlideShow()) {
                            finish();
                        } else if (presenter.isFromShoot()) {
                            presenter.share();
                        } else {
                            PreviewHelper.showActionDialog(this, this, presenter.getMusical(), presenter.isFromEdit());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each hide helper passes state 3 and each show helper passes state 1 to
     * ViewStates.setViewState for a single view.
     */
    private void hideMenuPlace() {
        ViewStates.setViewState(mDivMenuplace, 3);
    }

    private void showMenuPlace() {
        ViewStates.setViewState(mDivMenuplace, 1);
    }

    private void hideChangeDiv() {
        ViewStates.setViewState(mChangeDiv, 3);
    }

    private void hideCloseIcon() {
        ViewStates.setViewState(mCloseIcon, 3);
    }

    private void showCloseIcon() {
        ViewStates.setViewState(mCloseIcon, 1);
    }

    private void showChangeDiv() {
        ViewStates.setViewState(mChangeDiv, 1);
    }

    private void hideControlDiv() {
        ViewStates.setViewState(mDivControl, 3);
    }

    private void showControlDiv() {
        ViewStates.setViewState(mDivControl, 1);
    }

    /**
     * True once hideLoading has shown the control area; showError hides that area again.
     */
    @Override
    public boolean isLoaded() {
        return ViewStates.isVisible(mDivControl);
    }

    /**
     * Hides the menu, the change area and the close icon and shows the control area; showError
     * does the exact opposite.
     */
    @Override
    public void hideLoading() {
        hideMenuPlace();
        hideChangeDiv();
        hideCloseIcon();
        showControlDiv();
    }

    /**
     * The presenter receives the done button as its cover view.
     */
    @Override
    public ImageView getCoverView() {
        return mBtnControlDone;
    }

    @Override
    public void showError() {
        showMenuPlace();
        showChangeDiv();
        showCloseIcon();
        hideControlDiv();
    }

    /**
     * Leaves the control area and the change area as they are.
     */
    public void showDefaultControls() {
        showMenuPlace();
        showCloseIcon();
    }

    public void showColorFilter() {
        if (colorFilterView == null) {
            colorFilterView = new ViewColorFilterDiv(this);
            // Filters are read from the musical only on first creation; later calls reuse the same
            // panel with its earlier state.
            colorFilterView.setup(presenter.getMusical().getVideoFilters());
        }
        // Listeners are set again on every call, and each filter type picked goes straight to the
        // presenter.
        colorFilterView.getBtnDone().setOnClickListener(this);
        colorFilterView.setOnTypeChooseListener(new ViewColorFilterDiv.TypeChooseListener() {
            @Override
            public void onTypeChosen(int type) {
                presenter.applyFilter(type);
            }
        });
        hideKeyboard();
        hideMenuPlace();
        hideCloseIcon();
        PreviewHelper.replaceContentView(colorFilterView, mChangeDiv, false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the decor view's window token, so no focused view is
            // needed.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void showMusical(Musical musical, Track track) {
        PreviewHelper.updateAvatarView(track, mImgTrackAlbum, mImgTrackAlbumBg, mImageTrackDefault, mAlbumShadow);
    }

    /**
     * Only ever makes buttons visible: a false argument leaves the current visibility unchanged,
     * and showAudioMix also reveals the cut button.
     */
    @Override
    public void setShowState(boolean showAudioMix, boolean showCut) {
        if (showAudioMix) {
            ViewStates.setViewState(mBtnAudioMix, 1);
            ViewStates.setViewState(mBtnMusicCut, 1);
        }
        if (showCut) {
            ViewStates.setViewState(mBtnMusicCut, 1);
        }
    }

    @Override
    public MusFullScreenLoadingView getLoadingView() {
        return mLoadingview;
    }

    @Override
    public void showLoading() {
        // The null check covers calls made before the views are bound.
        if (mLoadingview != null) mLoadingview.show();
    }

    @Override
    public void setCover(Bitmap bitmap) {
        // A null bitmap is ignored and leaves any earlier frame showing.
        if (bitmap != null) {
            // portrait frames of at least 3:4 fill the view, wider ones are letterboxed
            if((double) 4 / 3 * bitmap.getWidth() <= bitmap.getHeight()) {
                mIvFirstFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else {
                mIvFirstFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            mIvFirstFrame.setImageBitmap(bitmap);
            mIvFirstFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void startCutMusic() {
        mTxControlStatus.setText(getString(R.string.cut_music));
        presenter.showCutMusical();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the full-screen loading view is shown.
        if (!mLoadingview.isShown()) {
            handleExit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        // Returning false lets the editor's default handling of the action go on after the
        // keyboard is hidden.
        return false;
    }

    @Override
    public void onAuthStart() {

    }

    @Override
    public void onAuthSuccess(HashMap<String, Object> result) {

    }

    @Override
    public void onAuthError(String s) {

    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden(int visibleBottom) {

    }

    // hides the first frame once playback has started, otherwise checks again after 50 ms
    class FirstFrameRunnable implements Runnable {

        @Override
        public void run() {
            // A null presenter counts as not started, so polling goes on every 50 ms until the
            // runnable is removed.
            if (presenter != null && presenter.isPlaybackStarted()) {
                mIvFirstFrame.setVisibility(View.GONE);
            } else {
                firstFrameTask = new FirstFrameRunnable();
                mIvFirstFrame.postDelayed(firstFrameTask, 50);
            }
        }
    }
}
