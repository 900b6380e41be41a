/*
 * Plays a recorded musical on a loop and lets the user caption it, then save it or post it. Intent
 * extras supply the musical and tracks, and a cloned copy, editedMusical, is what playback, save
 * and post work on, while the original musical is kept for the discard and close paths. Save and
 * post both go through the PostActionCallback presenter, and this activity serves as its
 * StoryPreviewView. In startPost the frame manager runs, and on completion the isPosting flag set
 * by the clicked button chooses between uploading through the upload manager and publishing with
 * the track. Both managers are created lazily, released by the close choices and in onDestroy, and
 * recreated on next use.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import app.media.MediaFiles;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.post.view.StoryPreviewView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.resize.ResizeRelativeLayout;
import app.media.EffectEvent;
import app.media.PreviewHelper;
import com.talnenia.musically.post.action.PostActionCallback;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.InputWatcher;
import com.talnenia.musically.utils.musmanager.MusFrameWorkingManager;
import com.talnenia.musically.utils.musmanager.MusVideoUpLoadManager;
import com.talnenia.musically.utils.musmanager.UploadListener;

import net.torberen.mus.dto.ResponseDTO;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusStoryPreviewActivity extends BaseFragmentActivity implements StoryPreviewView, MusIosDialog.OnItemSelectedListener,
    ResizeRelativeLayout.OnResizeListener {

    @BindView(R.id.root_view)
    ResizeRelativeLayout mRootLayout;

    @BindView(R.id.input_layout)
    RelativeLayout mInputLayout;
    @BindView(R.id.video_view)
    MusVideoView mVideoView;
    @BindView(R.id.upload_btn)
    com.joanzapata.iconify.widget.IconTextView mUploadBtn;
    @BindView(R.id.caption_edit_text)
    AvenirEditText mCaptionEditText;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.close_btn)
    com.joanzapata.iconify.widget.IconTextView mCloseBtn;
    @BindView(R.id.btn_save)
    IconTextView mBtnSave;
    @BindView(R.id.btn_post)
    IconTextView mBtnPost;
    @BindView(R.id.layout_buttons)
    LinearLayout mLayoutButtons;
    @BindView(R.id.img_cover_image)
    ImageView mBtnCoverImage;

    /**
     * Working copy made from musical in readIntent; caption and track links are written to this
     * copy, never to musical.
     */
    private Musical editedMusical;
    private Musical musical;
    private Track track;
    private MusFrameWorkingManager frameManager;
    private MusVideoUpLoadManager uploadManager;
    private PostActionCallback presenter;
    private boolean isFromEdit;
    /**
     * Set by the clicked button and read only when the frame manager finishes: true uploads the
     * video, false publishes with the track.
     */
    private boolean isPosting = false;
    private boolean isFromShoot;
    private Track originalTrack;
    /**
     * Latest cover URL from an EffectEvent, or null if none has arrived; handed to the frame
     * manager before each prepare.
     */
    private String subscribedValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mus_story_preview);
        ButterKnife.bind(this);
        // readIntent must run after ButterKnife.bind because it touches bound views, and before
        // setupVideoPlayer, which needs editedMusical.
        readIntent();
        setupVideoPlayer();
    }

    private void readIntent() {
        musical = (Musical) getIntent().getSerializableExtra("KEY_MUSICAL");
        track = (Track) getIntent().getSerializableExtra("KEY_TRACK");

        isFromEdit = getIntent().getBooleanExtra("KEY_FROM_EDIT", false);
        isFromShoot = getIntent().getBooleanExtra("from_shoot", false);
        editedMusical = Musical.cloneMusical(musical);
        originalTrack = (Track) getIntent().getSerializableExtra("original_track");

        presenter = new PostActionCallback(this, isFromEdit);
        presenter.onStateChanged(editedMusical.getMusicalType());

        // Lets onResize move the caption input when the root layout shrinks, as when the soft
        // keyboard opens.
        mRootLayout.setOnReSizeListener(this);

        // Only a non-blank stored caption is prefilled, so a blank one leaves the field empty.
        if (StringHelper.isNotBlank(editedMusical.getCaption())) {
            mCaptionEditText.setText(editedMusical.getCaption());
        }
        mCaptionEditText.addTextChangedListener(new InputWatcher(this));

        mBtnCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openChooseCoverImage(MusStoryPreviewActivity.this, editedMusical.getLocalMovieURL());
            }
        });
        // The cover picker stays visible only for long videos.
        if (!editedMusical.isLongVideo()) {
            mBtnCoverImage.setVisibility(View.GONE);
        }

        subscribeEvents();

    }

    private void setupVideoPlayer() {
        // With no musical or no movie file on disk, no player is set up and onResume works on an
        // empty video view.
        if (editedMusical == null || !MediaFiles.fileExists(editedMusical.getLocalMovieURL())) {
            return;
        }
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback loops and starts as soon as the file is prepared.
                iMediaPlayer.setLooping(true);
                iMediaPlayer.start();
            }
        });
        mVideoView.setVideoPath(editedMusical.getLocalMovieURL());
    }

    @OnClick(R.id.btn_save)
    public void clickSaveButton(View view) {
        // False here makes frame-manager completion publish with the track instead of uploading.
        isPosting = false;
        presenter.checkAndPost();
    }

    @OnClick({R.id.btn_post, R.id.upload_btn})
    public void clickPostButton() {
        isPosting = true;
        // The caption is read at click time; the frame manager later rereads it from the field
        // before uploading or publishing.
        presenter.checkSourceBeforePost(this, editedMusical,mCaptionEditText.getText().toString());
    }

    /**
     * Reuses any existing upload manager but swaps in a fresh listener each call; progress is
     * shown as stage 3 of the loading view.
     */
    private void startVideoUpload() {
        if (uploadManager == null) {
            uploadManager = new MusVideoUpLoadManager(this);
        }
        uploadManager.setListener(new UploadListener() {
            @Override
            public void onResult(Object result, int msgId) {

            }

            @Override
            public void onProgress(int msgId) {
                PreviewHelper.updateLoadingProgress(mLoadingView, 3, msgId, true);
            }

            @Override
            public void onState(Object result, int msgId) {
                // Completion shows stage 4, clears the progress, sets RESULT_OK when launched from
                // shooting, and gives the saved musical to the presenter.
                onPublishStart();
                resetLoading();
                if (isFromShoot) {
                    setResult(RESULT_OK);
                }
                presenter.onMusicalSaved(currentActivity, (Musical)result);
            }

            @Override
            public void onError(int msgId, ResponseDTO errorResult, String errorMsg, Exception e) {
                resetLoading();
            }
        });

        // If the source files fail the check, the manager is released and nulled so a later
        // attempt builds a new one.
        if (PreviewHelper.checkSourceFiles(editedMusical, track, this)) {
            PreviewHelper.linkTrackToMusical(track, editedMusical);
            uploadManager.setMusicalAndTrack(editedMusical, track);
            uploadManager.removeMessages();
        } else {
            uploadManager.release();
            uploadManager = null;
            resetLoading();
        }
    }

    /**
     * The null check covers calls arriving after the bound views were cleared.
     */
    private void resetLoading(){
        if(mLoadingView!=null){
            mLoadingView.reset();
            mLoadingView.setProgressValue(String.valueOf(""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts playback from the beginning.
        mVideoView.seekTo(0);
        mVideoView.resume();
        mVideoView.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @OnClick(R.id.close_btn)
    public void close() {
        handleClose();
    }

    /**
     * Nulling the managers lets startPost and startVideoUpload create new ones if the screen is
     * used again.
     */
    private void releaseManagers() {
        mVideoView.pause();
        if (frameManager != null) {
            frameManager.release();
            frameManager = null;
        }
        if (uploadManager != null) {
            uploadManager.release();
            uploadManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseManagers();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With an upload manager present, back closes only when quitThread returns true; otherwise
        // the press is ignored.
        if (uploadManager == null || uploadManager.quitThread()) {
            handleClose();
        }
    }

    /**
     * Three close routes: from edit an options list, from shooting a direct reset with the
     * untouched musical and original track, otherwise the musical actions dialog; dialog choices
     * come back through onItemSelected.
     */
    private void handleClose() {
        hideKeyboard(mCaptionEditText.getWindowToken());
        if (isFromEdit) {
            MusDialogs.showOptionsList(this, this);
        } else if (isFromShoot) {
            PreviewHelper.resetAndFinish(currentActivity, musical, originalTrack);
        } else {
            MusDialogs.showMusicalActions(this, this, editedMusical);
        }
    }

    public boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    public void onItemSelected(int dialogId, int menuId, Object item) {
        // resetState runs for every selection, including menu ids no case handles.
        resetState();
        switch (menuId) {
            // Uses the unedited musical, discarding caption and other edits; with an original
            // track present its type is set to 0 before finishing with that track.
            case 13:
                releaseManagers();
                if (null != originalTrack) {
                    musical.setMusicalType(0);
                    PreviewHelper.finishWithTrack(currentActivity, musical, originalTrack);
                } else {
                    presenter.finishOrOpenStory(currentActivity, musical);
                }
                break;
            case 15:
                releaseManagers();
                presenter.openMusical(currentActivity, editedMusical);
                break;
            // Edit activities are finished first, then the edited musical is passed on.
            case 16:
                releaseManagers();
                MusicallyApplication.getInstance().finishEditActivities();
                presenter.finishOrOpenStory(currentActivity, editedMusical);
                break;
        }
    }

    @Override
    public void onResize(View view, int l, int oldBottom, int right, int bottom) {
        // Example: oldBottom 1800 and bottom 1000 give translationY -800, lifting the input by the
        // height lost; any equal or larger bottom resets it to 0.
        if (bottom < oldBottom) {
            mInputLayout.setTranslationY(-(oldBottom - bottom));
        } else {
            mInputLayout.setTranslationY(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of request code 2: a name is inserted at the cursor followed by a space, so
            // "hi |" with name N becomes "hi N |"; a missing or empty name changes nothing.
            case 2:
                hideKeyboard(mCaptionEditText.getWindowToken());
                String atName = null;
                if (null != data && data.hasExtra("KEY_ATNAME")) {
                    atName = data.getStringExtra("KEY_ATNAME");
                }
                if (null != atName && !"".equals(atName)) {
                    int index = mCaptionEditText.getSelectionStart();
                    Editable editable = mCaptionEditText.getText();
                    editable.insert(index, atName + " ");
                }
                break;
        }
    }

    /**
     * One upload button labelled with the icon string and upload text replaces the save/post pair.
     */
    @Override
    public void showParsingState() {
        mLayoutButtons.setVisibility(View.GONE);
        mUploadBtn.setVisibility(View.VISIBLE);
        mUploadBtn.setText(getString(R.string.fa_cloud_upload) + " " + getString(R.string.upload_story));
    }

    /**
     * Shows the save/post pair and hides the single upload button, the reverse of
     * showParsingState.
     */
    @Override
    public void showSavingState() {
        mLayoutButtons.setVisibility(View.VISIBLE);
        mUploadBtn.setVisibility(View.GONE);
    }

    @Override
    public void prepareForPost() {
        hideKeyboard(mCaptionEditText.getWindowToken());
    }

    @Override
    public boolean isReadyToPost() {
        // Readiness is decided by PreviewHelper using the save button.
        return PreviewHelper.checkFirstSaveHint(mBtnSave);
    }

    @Override
    public void onPublishStart() {
        // Shows stage 4 of the loading view at progress 0.
        PreviewHelper.updateLoadingProgress(mLoadingView, 4, 0, false);
    }

    /**
     * Frame processing shows stage 2 of the loading view; any error only clears the progress,
     * leaving the user on this screen.
     */
    @Override
    public void startPost() {
        if (frameManager == null) {
            frameManager = new MusFrameWorkingManager(this);
        }
        frameManager.setListener(new UploadListener() {
            @Override
            public void onResult(Object result, int msgId) {

            }

            @Override
            public void onProgress(int msgId) {
                PreviewHelper.updateLoadingProgress(mLoadingView, 2,
                        msgId, true);
            }

            @Override
            public void onState(Object result, int msgId) {
                // The caption is read again at completion and trimmed, so text typed during
                // processing is kept and edge spaces are dropped.
                editedMusical.setCaption(mCaptionEditText.getText().toString().trim());
                if (isPosting) {
                    startVideoUpload();
                } else {
                    if (isFromShoot) {
                        setResult(RESULT_OK);
                    }
                    presenter.publishWithTrack(currentActivity, editedMusical, track);
                }
            }

            @Override
            public void onError(int msgId, ResponseDTO errorResult, String errorMsg, Exception e) {
                resetLoading();

            }
        });
        // The cached cover must be set before prepare so that prepare can receive it.
        frameManager.setCachedWebP(subscribedValue);
        frameManager.prepare(editedMusical);
    }

    /**
     * events
     */
    private void subscribeEvents() {
        // ofType limits the stream to EffectEvent, so the cast in onNext holds; each new event
        // overwrites the previous cover URL.
        addSubscription(EventBus.getInstance().ofType(EffectEvent.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object event) {
                onCursor((EffectEvent) event);
            }

            public void onCursor(EffectEvent pageCursor) {
                subscribedValue = pageCursor.getCoverUrl();
            }
        }));
    }


}
