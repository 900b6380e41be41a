package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.BusMessages;
import app.media.ResponseListener;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.DeviceUtils;
import app.media.EventLogger;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.ViewColorFilterDiv;
import com.talnenia.musically.customview.ViewPreviewTagPost;
import com.talnenia.musically.customview.span.MarqueeTextView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.resize.ResizeRelativeLayout;
import app.media.ServerConfigCache;
import com.talnenia.musically.network.retrofitmodel.postbody.CreatePartyBody;
import app.media.EffectEvent;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.ArtistBlacklist;
import com.talnenia.musically.utils.InputWatcher;
import com.talnenia.musically.utils.MentionCache;
import app.media.MusicalFactory;
import app.media.WaveformPresenter;
import com.talnenia.musically.utils.musmanager.MusAudioMixManager;
import com.talnenia.musically.utils.musmanager.MusAudioVideoMixManager;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegServiceHelper;
import com.talnenia.musically.utils.musmanager.MusFrameWorkingManager;
import com.talnenia.musically.utils.musmanager.MusPreviewMediaPlayManager;
import com.talnenia.musically.utils.musmanager.MusVideoFilterManager;
import com.talnenia.musically.utils.musmanager.MusVideoUpLoadManager;
import app.media.PreviewHelper;
import com.talnenia.musically.utils.musmanager.UploadListener;
import com.talnenia.musically.utils.timing.EventClock;
import com.talnenia.musically.video.publish.MusicalUploader;
import com.talnenia.musically.video.upload.UploadView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.torberen.mus.dto.ResponseDTO;

/**
 * The activity is its own click, editor-action, dialog-item and resize listener and its own
 * UploadView. One onClick therefore serves every bound button and dispatches on the view id, and
 * retryUpload is called back by the exporter built in setupLayout.
 */
public class MusPreviewActivity extends BaseFragmentActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, MusIosDialog.OnItemClickListener,
        ResizeRelativeLayout.OnResizeListener, UploadView {

    @BindView(R.id.group_root_view)
    ResizeRelativeLayout mGroupRootView;
    @BindView(R.id.closeIcon)
    View mCloseIcon;
    @BindView(R.id.layout_video)
    RelativeLayout mLayoutVideo;
    @BindView(R.id.btn_control_done)
    ImageView mBtnControlDone;
    @BindView(R.id.tx_control_status)
    AvenirTextView mTxControlStatus;
    @BindView(R.id.img_track_album)
    SimpleDraweeView mImgTrackAlbum;
    @BindView(R.id.tx_marquee)
    MarqueeTextView mTxMarquee;
    @BindView(R.id.btn_find_music)
    RelativeLayout mBtnFindMusic;
    @BindView(R.id.div_menuplace)
    RelativeLayout mDivMenuplace;
    @BindView(R.id.div_control)
    RelativeLayout mDivControl;
    @BindView(R.id.loadingview)
    LoadingView mLoadingview;
    @BindView(R.id.empty_div)
    RelativeLayout mEmptyDiv;
    @BindView(R.id.img_preview_timemachine)
    ImageView mBtnTimeMachine;
    @BindView(R.id.img_preview_colormix)
    ImageView mBtnColorMix;
    @BindView(R.id.btn_audiomix)
    ImageView mBtnAudioMix;
    @BindView(R.id.btn_music_cut)
    ImageView mBtnMusicCut;
    @BindView(R.id.btn_create_party)
    ImageView mBtnCreateParty;
    @BindView(R.id.tx_party_indicator)
    AvenirTextView mTxPartyIndicator;
    @BindView(R.id.change_div)
    LinearLayout mChangeDiv;
    @BindView(R.id.img_cover_image)
    ImageView mBtnCoverImage;


    /**
     * Working copy cloned from intentMusical in initState. Caption, party fields, type and
     * damaged-reason edits go here, while the reshoot and back-from-shoot paths hand back the
     * untouched intentMusical.
     */
    private Musical musical;
    private Musical intentMusical;

    /**
     * Song that plays with the video. restoreChangedTrack overwrites it with a newly picked song
     * unless the musical is original-sound or imported video.
     */
    private Track musicTrack;
    /**
     * Track from the intent's "original_track" extra, passed back unchanged when the user reshoots
     * or leaves to the shoot screen.
     */
    private Track originalTrack;
    /**
     * Stays null until a song is picked for an original-sound or imported-video musical. From then
     * on the music cut works on it instead of musicTrack, and the audio mixer gets both.
     */
    private Track replacedTrack;

    /**
     * Selects result code 3001 or 3000 instead of RESULT_OK, and is passed to savePrivate, the
     * action dialog and the discard log.
     */
    private boolean fromEdit = false;
    private CreatePartyBody mPartyBody;
    private ViewPreviewTagPost tagPostView;
    private ViewColorFilterDiv colorFilterView;

    /**
     * Zero until the player reports the real length through its duration listener. Track timing,
     * the waveform, the audio/video mix and the party body all read it afterwards.
     */
    private int mediaDuration = 0;

    MusAudioMixManager audioMixManager;
    WaveformPresenter trimManager;

    MusPreviewMediaPlayManager mediaPlayManager;
    MusVideoUpLoadManager uploadManager;
    private long startTime;

    MusFrameWorkingManager frameWorkingManager;
    MusAudioVideoMixManager audioVideoMixManager;
    MusVideoFilterManager videoFilterManager;
    /**
     * True only after startPostFlow, false after saveMusical. When frame working finishes, this
     * picks uploadMusical or hideLoading, and it is also passed to every progress update.
     */
    private boolean shouldPost = false;
    /**
     * Cover URL from the latest EffectEvent. It stays null if none arrived and is handed to the
     * frame working step as its cached WebP.
     */
    private String selectedMusicId = null;

    ArtistBlacklist publishManager;
    private MusicalUploader videoExporter;

    /**
     * Set when the export chain enters its filter stage and cleared when the upload stage begins.
     */
    private AtomicBoolean filterRunning = new AtomicBoolean(false);

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_muspreview);
        ButterKnife.bind(this);
        setPage(SPage.PAGE_PREVIEW);
        // The exporter gets this activity twice, once as context and once as the UploadView whose
        // retryUpload restarts the export chain.
        videoExporter = new MusicalUploader(this, this);
        // the post's animated cover (WebpAnimator.createAnimatedWebp) is cut through this connection to the media service
        FFmpegServiceHelper.bind(getApplicationContext());
    }

    @Override
    protected void initState() {
        super.initState();
        intentMusical = (Musical) this.getIntent().getSerializableExtra("KEY_MUSICAL");
        // Cloning keeps intentMusical as it arrived, so onItemClick and exitPreview can return the
        // original state.
        musical = Musical.cloneMusical(intentMusical);

        originalTrack = (Track) this.getIntent().getSerializableExtra("original_track");
        musicTrack = (Track) this.getIntent().getSerializableExtra("KEY_TRACK");
        fromEdit = getIntent().getBooleanExtra("KEY_FROM_EDIT", false);
        // Timing is set up with duration 0 here. The duration listener in initMediaPlay runs
        // initTrackTiming again once the player knows the real length.
        PreviewHelper.cacheTrackAudio(musicTrack);
        PreviewHelper.initTrackTiming(musicTrack, musical, 0);
        // Mentions left from an earlier preview are dropped here, because handlePartyResult later
        // builds the invitee list from MentionCache.
        MentionCache.clearMentions();

        // Time from the last recorded event to this screen, in ms, or 0 when no event was stored.
        // For example, a lastEventTime set 1500 ms ago logs duration 1500.
        long shootTime = 0;
        if (EventClock.lastEventTime != 0) {
            shootTime = System.currentTimeMillis() - EventClock.lastEventTime;
        }
        // Reset after reading, so a later preview without a new event logs 0 and not a stale gap.
        EventClock.lastEventTime = 0;

        new SSystemEvent("SYS_RESPONSE", "JUMP_TO_PREVIEW")
                .putData("duration", shootTime)
                .putData("video_type", musical.getDisplayMusicalType())
                .send();
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        super.readArguments(savedInstanceState);
        // Without a KEY_MUSICAL extra, musical stays null and the preview UI is never built.
        // afterCreate makes the same check.
        if (musical != null) {
            setupPreview();
        }
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        if (musical != null) {
            bindListenersAndStartPlayback();
        }
    }

    /**
     * Visibility rules here run after updateViewVisibility, so they override it. Colour mix is hidden
     * on phones. Party controls are hidden when parties are not allowed, even after the party
     * indicator was shown above. Cover choice is hidden for live moment, Q&A, photo moment and
     * slideshow musicals.
     */
    private void setupPreview() {
        // Must run first, because it creates tagPostView, which setPartyName, initCaptionInput and
        // applyTrack all use below.
        showTagPostView();

        // The party hint appears only while the preference is set. Tapping create party or
        // destroying this screen clears it.
        if (AppSettings.getInstance().isPreviewShowPartyPop()) {
            mTxPartyIndicator.setVisibility(View.VISIBLE);
        }
        PreviewHelper.updateViewVisibility(mBtnMusicCut, mBtnAudioMix, mBtnColorMix, mImgTrackAlbum, musical, musicTrack);
        if (StringHelper.isNotBlank(musical.getPartyTitle())) {
            tagPostView.setPartyName(musical.getPartyTitle());
        }
        PreviewHelper.initCaptionInput(musical, (EditText) tagPostView.getCaption());

        // A new live-moment musical on a tablet opens straight into the colour filter panel, which
        // replaces the tag post view in mChangeDiv. This is skipped when coming from edit.
        if (DeviceUtils.isTablet()
                && MusicalFactory.isLiveMoment(musical)
                && !fromEdit) {
            showColorFilter();
        }

        // Stores musicTrack as the tag post view's tag, which is where getCurrentTrack reads the
        // track for posting, saving and the ban check.
        applyTrack(musicTrack);
        if (!DeviceUtils.isTablet()) {
            mBtnColorMix.setVisibility(View.INVISIBLE);
        }
        if (!isPartyAllowed()) {
            mBtnCreateParty.setVisibility(View.GONE);
            mTxPartyIndicator.setVisibility(View.GONE);
        }
        if (MusicalFactory.isLiveMoment(musical)
                || MusicalFactory.isQuestionAnswer(musical)
                || MusicalFactory.isPhotoMoment(musical)
                || MusicalFactory.isSlideShow(musical)) {
            mBtnCoverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Needs setupPreview to have created tagPostView, whose post button, save button and caption
     * are wired here. The draft party is rebuilt before playback starts.
     */
    private void bindListenersAndStartPlayback() {
        this.mCloseIcon.setOnClickListener(this);
        this.mGroupRootView.setOnReSizeListener(this);
        this.mBtnColorMix.setOnClickListener(this);
        this.mBtnAudioMix.setOnClickListener(this);
        this.mBtnMusicCut.setOnClickListener(this);
        this.mBtnFindMusic.setOnClickListener(this);
        this.mImgTrackAlbum.setOnClickListener(this);
        this.mBtnControlDone.setOnClickListener(this);
        this.mBtnTimeMachine.setOnClickListener(this);
        this.mBtnCoverImage.setOnClickListener(this);

        this.mBtnCreateParty.setOnClickListener(this);
        tagPostView.getPostBtn().setOnClickListener(this);
        tagPostView.getSaveBtn().setOnClickListener(this);
        EditText postEditText = (EditText) tagPostView.getCaption();
        postEditText.setOnEditorActionListener(this);
        // InputWatcher gets the activity as well as the caption, so it can react to typed text
        // such as mentions.
        postEditText.addTextChangedListener(new InputWatcher(this));

        if (StringHelper.isNotBlank(musical.getDraftPartyTitle())) {
            this.createParty(musical.getDraftPartyTitle(), musical.getDraftPartyTitle());
        }

        // The player is created only here, so pause, resume and filter calls made before this
        // point do nothing.
        initMediaPlay();

        // EffectEvents are watched from here on, keeping selectedMusicId current for the frame
        // working step.
        subscribeMusicCenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before resumeMedia so that a song picked on another screen is swapped into the
        // player before playback resumes.
        restoreChangedTrack();
        resumeMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMedia();
    }

    @Override
    protected void onDestroy() {
        // Releases native players and managers before the base class is torn down. RESULT_OK is
        // set unconditionally on destroy.
        releaseManagers();
        this.setResult(RESULT_OK);
        super.onDestroy();
        // Cleared here so the party hint is shown at most on the first preview after the
        // preference was set.
        AppSettings.getInstance().setPreviewShowPartyPop(false);
    }

    private void releaseManagers() {
        // destroyMediaPlay also nulls the player, so any later pauseMedia or resumeMedia call does
        // nothing.
        destroyMediaPlay();
        if (this.audioMixManager != null) {
            this.audioMixManager.release();
        }
        if (uploadManager != null) {
            uploadManager.release();
        }
        if (audioVideoMixManager != null) {
            audioVideoMixManager.release();
        }
        if (videoFilterManager != null) {
            videoFilterManager.release();
        }
    }

    @Override
    public void onClick(View v) {

        // btn_save and btn_post live in the tag post view. All other ids are views bound in this
        // layout or in the colour filter panel.
        switch (v.getId()) {
            case R.id.closeIcon:
                EventLogger.logPageAction(getState(), "preview_action_closeiconpressed", null);
                // Goes through the same panel-peeling logic as the back key, but without the
                // upload thread check in onBackPressed.
                exitPreview();
                break;
            case R.id.img_cover_image:
                ActivityLauncher.openChooseCoverImage(this, musical.getLocalMovieURL());
                break;
            case R.id.btn_save:
                saveMusical();
                break;
            case R.id.btn_post:
                postMusical();
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "POST").send();
                break;
            case R.id.img_track_album:
                // A song chosen there is not read in onActivityResult, which handles only request
                // codes 1 and 2. It is picked up in onResume through the application's current
                // track.
                ActivityLauncher.openNetLocalForResult(this);
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "PREVIEW_CLICK_COVER").send();
                break;
            case R.id.btn_music_cut:
                startMusicCut();
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "PREVIEW_CUT_MUSIC").send();
                break;
            case R.id.btn_audiomix:
                startAudioMix();
                break;
            case R.id.img_preview_colormix:
                showColorFilter();
                break;
            case R.id.btn_create_party:
                mTxPartyIndicator.setVisibility(View.GONE);
                AppSettings.getInstance().setPreviewShowPartyPop(false);
                // Request code 1 brings the party screen's answer back to handlePartyResult.
                ActivityLauncher.openCreateParty(this, musical.getPartyTitle(), 1);
                break;
            case R.id.btn_checked:
                // Swaps the tag post view back into mChangeDiv in place of whatever panel is
                // there.
                showTagPostView();
                break;
        }
    }

    private void postMusical() {
        hideKeyboard();
        Track track = getCurrentTrack();
        if (!PreviewHelper.checkCopyrightClaim(track, this, tagPostView.getSaveBtn())) {
            return;
        }
        if (!PreviewHelper.validateBeforePost(musical, track, tagPostView, this)) {
            return;
        }
        startPublish();
    }

    private void startPostFlow() {
        // startTime is the base of the UPLOAD_CREATE_VIDEO_DURATION figure logged when the upload
        // stage begins.
        startTime = System.currentTimeMillis();
        shouldPost = true;
        // Playback is paused before export so the filter stage works on a stopped player.
        pauseMedia();
        startVideoFilter();
    }

    private void saveMusical() {
        shouldPost = false;
        hideKeyboard();
        // shouldPost is cleared first, so if the export chain runs again through retryUpload,
        // frame working ends in hideLoading instead of uploading.
        videoExporter.savePrivate(fromEdit, musical);
    }

    /**
     * Every choice first calls showDefaultPanels. Reshoot (12) releases only the player before
     * reopening. Options 13, 15 and 16 release all managers first, and 16 also deletes the musical
     * after finishing the other non-essential activities.
     */
    @Override
    public void onItemClick(int requestCode, int position, Object item) {
        // Runs before the option codes are checked, so the default panels come back even for
        // unknown positions.
        showDefaultPanels();
        switch (position) {
            case 12:
                EventLogger.logPageAction(getState(), "preview_action_reshoot", null);
                destroyMediaPlay();
                // Only the player is released here, and the untouched intentMusical and
                // originalTrack are handed back for a reshoot.
                PreviewHelper.finishWithTrack(this, intentMusical, originalTrack);
                break;
            case 13:
                EventLogger.logPageAction(getState(), "preview_action_reedit", null);
                releaseManagers();
                PreviewHelper.closeActivity(this);
                break;
            case 15:
                EventLogger.logPageAction(getState(), "preview_action_discard", String.valueOf(fromEdit));
                releaseManagers();
                PreviewHelper.finishActivity(this);
                break;
            case 16:
                EventLogger.logPageAction(getState(), "preview_action_discard", String.valueOf(fromEdit));
                releaseManagers();
                MusicallyApplication.getInstance().finishEditActivities();
                // Edit activities are finished before the musical's files are deleted, then this
                // screen closes.
                PreviewHelper.deleteMusicalFiles(musical); PreviewHelper.finishActivity(this);
                break;
            default:
                break;
        }
    }


    /**
     * Each call undoes one layer only: an open waveform first, then the mix fragment, then the
     * colour filter panel. Only when none is open does it release everything and leave.
     */
    public void exitPreview() {
        if (!isFinishing()) {
            // Closing the waveform or mix fragment also restores the default panels and resumes
            // playback that showControlPanel paused.
            if (trimManager != null && trimManager.hasWaveform()) {
                trimManager.removeWaveform();
                showDefaultPanels();
                resumeMedia();
            } else if (audioMixManager != null && audioMixManager.isMixFragmentShown()) {
                audioMixManager.dismissMixFragment();
                showDefaultPanels();
                resumeMedia();
            } else if (colorFilterView != null && colorFilterView.getParent() != null) {
                showTagPostView();
            } else {
                // Managers are released before the action dialog is shown, so a dialog choice that
                // keeps the user here finds the player already gone.
                releaseManagers();
                // When the "from_shoot" extra is set, the screen resets and finishes directly with
                // the original musical and track, with no dialog.
                if (getIntent().getBooleanExtra("from_shoot", false)) {
                    PreviewHelper.resetAndFinish(currentActivity, intentMusical, originalTrack);
                } else {
                    PreviewHelper.showActionDialog(this, this, musical, fromEdit);
                }
            }
        }
    }


    /**
     * End of the save path, reached when frame working finishes with shouldPost false. Stage 4 is
     * the same value the upload success path sends when it finishes.
     */
    public void hideLoading() {
        PreviewHelper.updateLoadingProgress(mLoadingview, 4, 0, shouldPost);

        Track track = getCurrentTrack();
        PreviewHelper.linkTrackToMusical(track, musical);
        EditText postEditText = (EditText) tagPostView.getCaption();
        // Blank captions are stored as "". Any other caption is trimmed, so "  hi " becomes "hi".
        musical.setCaption(StringHelper.isBlank(postEditText.getText()) ? "" : postEditText.getText().toString().trim());

        if (fromEdit) {
            // Edit flows get 3001 from the save path, while the upload path uses 3000 for the same
            // case.
            setResult(3001);
        } else {
            setResult(RESULT_OK);
        }

        // The musical gets its final caption and the current track before it is submitted and the
        // result preview opens.
        videoExporter.submitMusical(musical, track);
        PreviewHelper.previewMusical(this, musical, shouldPost);
    }


    /**
     * The hide helpers all pass state 3 to ViewUtils.setViewState, and the show helpers below pass
     * 1.
     */
    private void hideMenuPlace() {
        ViewUtils.setViewState(mDivMenuplace, 3);
    }

    private void showMenuPlace() {
        ViewUtils.setViewState(mDivMenuplace, 1);
    }

    private void hideChangeDiv() {
        ViewUtils.setViewState(mChangeDiv, 3);
    }

    private void showChangeDiv() {
        ViewUtils.setViewState(mChangeDiv, 1);
    }

    private void hideControlDiv() {
        ViewUtils.setViewState(mDivControl, 3);
    }

    private void showControlDiv() {
        ViewUtils.setViewState(mDivControl, 1);
    }

    /**
     * Editing tools take over the screen. The menu and change areas give way to the control strip,
     * and playback stops.
     */
    private void showControlPanel() {
        hideMenuPlace();
        hideChangeDiv();
        showControlDiv();
        pauseMedia();
    }

    /**
     * Returns to the menu and change areas but does not restart playback, so callers call
     * resumeMedia themselves afterwards.
     */
    private void showDefaultPanels() {
        showMenuPlace();
        showChangeDiv();
        hideControlDiv();
    }

    /**
     * Built once and reused, so caption text, party name and the track tag survive swaps with the
     * colour filter panel.
     */
    private void showTagPostView() {
        if (tagPostView == null) {
            tagPostView = new ViewPreviewTagPost(this);
        }
        PreviewHelper.replaceContentView(tagPostView, mChangeDiv, true);
    }

    /**
     * The panel is built once from the musical's filters. The done button and type listener are
     * set again on each call.
     */
    private void showColorFilter() {
        if (colorFilterView == null) {
            colorFilterView = new ViewColorFilterDiv(this);
            colorFilterView.setup(musical.getVideoFilters());
        }
        colorFilterView.getBtnDone().setOnClickListener(this);
        colorFilterView.setOnTypeChooseListener(new ViewColorFilterDiv.TypeChooseListener() {
            @Override
            public void onTypeChosen(final int filterId) {
                // The chosen filter is previewed live on the player. startVideoFilter later reads
                // the player's position as the filter to render.
                if (mediaPlayManager != null) {
                    mediaPlayManager.applyFilter(filterId);
                }
            }
        });
        PreviewHelper.replaceContentView(colorFilterView, mChangeDiv, false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm) {
            // The decor view's window token covers whichever field holds focus, so the keyboard
            // hides without looking up the focused view.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The tag set here is the one value getCurrentTrack returns, so the album cover, marquee title
     * and posted track always stay in step.
     */
    private void applyTrack(final Track track) {
        tagPostView.setTag(track);
        PreviewHelper.loadAlbumCover(track, mImgTrackAlbum);
        PreviewHelper.setMarqueeTitle(musical, track, mTxMarquee);
    }

    private void resetLoading() {
        if (mLoadingview != null) {
            mLoadingview.reset();
            // The progress label is blanked as well as the view reset, so no stale percentage is
            // left after a failure.
            mLoadingview.setProgressValue(String.valueOf(""));
        }
    }

    private void pauseMedia() {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(getState(), "preivew_pause_media", null);
            mediaPlayManager.pause();
        }
    }

    private void resetMedia() {
        // Stops the source only while the control strip is showing, which is the state
        // showControlPanel leaves during mixing.
        if (mediaPlayManager != null && !ViewUtils.isHidden(mDivControl)) {
            EventLogger.logPageAction(getState(), "preivew_reset_media", null);
            mediaPlayManager.stopSource();
        }
    }

    private void resumeMedia() {
        // Plays only while the control strip is not hidden. Callers that have just called
        // showDefaultPanels depend on how ViewUtils.isHidden judges that state.
        if (mediaPlayManager != null && !ViewUtils.isHidden(mDivControl)) {
            EventLogger.logPageAction(getState(), "preivew_resume_media", null);
            mediaPlayManager.play();
        }
    }

    private void destroyMediaPlay() {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(getState(), "preivew_destroy_media", null);
            mediaPlayManager.release();
            // Nulled so every other player helper becomes a no-op after release.
            mediaPlayManager = null;
        }
    }

    /**
     * A new mix manager is built on each tap. Completion code 2 hands the mixed track (null when
     * the volume was unchanged) to the player, and code 3 only refreshes the track views.
     */
    private void startAudioMix() {
        mTxControlStatus.setText(getString(R.string.audio_mixer));
        // Replaces any earlier mix manager without releasing it. releaseManagers then releases
        // only the latest one.
        audioMixManager = new MusAudioMixManager(this);
        audioMixManager.setCallback(new ResponseListener() {

            @Override
            public void onSuccess(Object result, int requestCode) {
                EventLogger.logPageAction(getState(), "preivew_init_audioMixManager", null);
                // Called when the mixer is ready. The control strip comes in and playback pauses
                // while the user adjusts levels.
                showControlPanel();
            }

            @Override
            public void onStatus(int percent) {
                // Percent is shown on the loading view while the mixer prepares its audio.
                PreviewHelper.setLoadingProgress(mLoadingview, percent);
            }

            @Override
            public void onFailure(Object result, int requestCode) {
                switch (requestCode) {
                    case 2:
                        audioMixManager.dismissMixFragment();
                        showDefaultPanels();
                        resetMedia();
                        if (mediaPlayManager != null && result != null) {
                            // The player takes the mixed track only when one was produced, and
                            // resetMedia before it stops the old source.
                            mediaPlayManager.changeTrack((Track) result);
                        }
                        resetLoading();
                        break;
                    case 3:
                        // Code 3 updates cover, marquee and the post tag without touching
                        // playback.
                        applyTrack((Track) result);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int requestCode, MusResponse<Object> dtoStatus, String response, Exception exception) {
                // On error the mixer is closed and the preview returns to normal playback.
                audioMixManager.dismissMixFragment();
                showDefaultPanels();
                resumeMedia();
            }
        });
        // replacedTrack may be null here when no song was picked for an original-sound musical.
        audioMixManager.bindTracks(replacedTrack, musicTrack, mBtnControlDone);
        audioMixManager.attachMixFragment(R.id.empty_div);
    }

    private void initMediaPlay() {
        mediaPlayManager = new MusPreviewMediaPlayManager(this);
        mediaPlayManager.setDurationListener(new MusPreviewMediaPlayManager.DurationListener() {
            @Override
            public void onDuration(int duration) {
                // The length reported by the player is kept for later stages, and track timing is
                // rebuilt now that it is known.
                mediaDuration = duration;
                PreviewHelper.initTrackTiming(musicTrack, musical, mediaDuration);
            }
        });
        EventLogger.logPageAction(getState(), "preivew_init_mediaManager", null);
        // The player is attached to mLayoutVideo and starts from the intent's musical and
        // musicTrack.
        mediaPlayManager.setup(mLayoutVideo, musical, musicTrack, true);
    }

    private void startMusicCut() {
        mTxControlStatus.setText(getString(R.string.cut_music));
        // A picked replacement song is trimmed if there is one, otherwise the main track.
        Track track = replacedTrack != null ? replacedTrack : musicTrack;
        if (trimManager == null) {
            // The trim window is end minus start. For example, a track playing from 5000 ms to
            // 20000 ms gives a 15000 ms window.
            trimManager = new WaveformPresenter(this, track, track.getAudioEndMs() - track.getAudioStartMs());
        }
        trimManager.setContainerId(R.id.empty_div);
        // The presenter is reused, so it is given the current track and window length again on
        // every tap.
        trimManager.updateTrack(track, track.getAudioEndMs() - track.getAudioStartMs());
        trimManager.setTrimListener(new WaveformPresenter.TrimListener() {
            @Override
            public void onTrimmed(Track result) {
                showDefaultPanels();
                // The trimmed track goes to the player first. The waveform is then removed and
                // playback resumed, and only then does the trimmed track become the post tag.
                MusPreviewActivity.this.updateMediaTrack(result);
                trimManager.removeWaveform();
                resumeMedia();
                applyTrack(result);
            }

            @Override
            public void onBeforeTrim() {
                EventLogger.logPageAction(getState(), "preivew_init_cutMusicalManager", null);
                showControlPanel();
            }
        });
        // The waveform takes the player's length so the trim window can be drawn against the whole
        // video.
        trimManager.showWaveform(mBtnControlDone, true, mediaDuration);
    }

    private void startAudioVideoMix() {
        // Needs the player because the mix reads the player's data path. Without a player the
        // chain stops here and no later stage runs.
        if (mediaPlayManager != null) {
            if (audioVideoMixManager == null) {
                audioVideoMixManager = new MusAudioVideoMixManager(this);
            }
            audioVideoMixManager.setListener(new UploadListener() {
                @Override
                public void onResult(Object result, int requestCode) {
                }

                @Override
                public void onProgress(int percent) {
                    PreviewHelper.updateLoadingProgress(mLoadingview, 1, percent, shouldPost);
                }

                @Override
                public void onState(Object result, int type) {
                    // A damaged reason is recorded only if the video is missing and no earlier
                    // stage already set one.
                    if (musical.isVideoMissing()
                            && StringHelper.isEmpty(musical.getVideoDamagedReason())) {
                        musical.setVideoDamagedReason("mMusAudioVideoMixManager");
                    }
                    // Completion of the mix always moves on to frame working, whether or not the
                    // video was flagged missing.
                    startFrameWorking();
                }

                @Override
                public void onError(int requestCode, ResponseDTO dtoStatus, String response, Exception exception) {
                    resetLoading();
                    resumeMedia();
                }
            });
            // The current tag track and the length reported by the player decide what audio is
            // mixed in and how long the output is.
            audioVideoMixManager.startMix(mediaPlayManager.getDataPath(), musical, getCurrentTrack(), mediaDuration);
            EventLogger.logPageAction(getState(), "preivew_init_audioVideoMixManager", null);
        }
    }

    // Export chain: filter -> audio/video mix -> frame working -> upload (or save)
    private void startVideoFilter() {
        filterRunning.set(true);
        if (videoFilterManager == null) {
            videoFilterManager = new MusVideoFilterManager(this);
        }
        videoFilterManager.setListener(new UploadListener() {
            @Override
            public void onResult(Object result, int requestCode) {
            }

            @Override
            public void onProgress(final int percent) {
                PreviewHelper.updateLoadingProgress(mLoadingview, 0, percent, shouldPost);
            }

            @Override
            public void onState(Object result, int type) {
                if (musical.isVideoMissing()) {
                    // The filter stage writes its reason without checking for an earlier one, and
                    // adds the completion type code.
                    musical.setVideoDamagedReason("mMusVideoFilterManager" + " type:" + type);
                }
                // Filtering done, the chain continues to the audio/video mix.
                startAudioVideoMix();
            }

            @Override
            public void onError(int requestCode, ResponseDTO dtoStatus, String response, Exception exception) {
                resetLoading();
                resumeMedia();
            }
        });
        // Filter 0 is used when the player is gone. Otherwise it is the filter last chosen in the
        // colour panel.
        int filterType = 0;
        if (mediaPlayManager != null) {
            filterType = mediaPlayManager.getPosition();
        }
        videoFilterManager.prepare(filterType, musical);
        // Pending messages are cleared right after prepare is called, before the manager's own
        // processing goes on.
        videoFilterManager.removeMessages();
        EventLogger.logPageAction(getState(), "preivew_init_filterManager", String.valueOf(filterType));
    }

    private void startFrameWorking() {
        if (frameWorkingManager == null) {
            frameWorkingManager = new MusFrameWorkingManager(this);
        }
        frameWorkingManager.setListener(new UploadListener() {
            @Override
            public void onResult(Object result, int requestCode) {
                EventLogger.logPageAction(getState(), "preivew_init_frameWorkingManager", null);
            }

            @Override
            public void onProgress(final int percent) {
                PreviewHelper.updateLoadingProgress(mLoadingview, 2, percent, shouldPost);
            }

            @Override
            public void onState(Object result, int requestCode) {
                // This flag decides whether the chain ends with an upload or goes through
                // hideLoading to the save path.
                if (shouldPost) {
                    if (musical.isVideoMissing()
                            && StringHelper.isEmpty(musical.getVideoDamagedReason())) {
                        musical.setVideoDamagedReason("mMusFrameWorkingManager");
                    }
                    uploadMusical();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onError(int requestCode, ResponseDTO dtoStatus, String response, Exception exception) {
                resetLoading();
                resumeMedia();
            }
        });
        // May be null when no EffectEvent arrived.
        frameWorkingManager.setCachedWebP(selectedMusicId);
        frameWorkingManager.prepare(musical);
        EventLogger.logPageAction(getState(), "preivew_init_frameWorkingManager", String.valueOf(shouldPost));
    }

    private void uploadMusical() {
        if (mediaPlayManager != null) {
            // Logs how long export took, in ms from startTime. For example, a post started 8000 ms
            // ago logs 8000, along with the filter position.
            new SSystemEvent("SYS_RESPONSE", "UPLOAD_CREATE_VIDEO_DURATION")
                    .putData("duration", System.currentTimeMillis() - startTime)
                    .putData("filter", mediaPlayManager.getPosition())
                    .send();
        }
        filterRunning.set(false);
        if (uploadManager == null) {
            uploadManager = new MusVideoUpLoadManager(this);
        }
        uploadManager.setListener(new UploadListener() {
            @Override
            public void onResult(Object result, int requestCode) {
                EventLogger.logPageAction(getState(), "preivew_init_upLoadManager", null);
            }

            @Override
            public void onProgress(final int percent) {
                PreviewHelper.updateLoadingProgress(mLoadingview, 3, percent, shouldPost);
            }

            @Override
            public void onState(Object result, int requestCode) {
                // On success the loading view resets and other screens get an ActionResultEvent
                // carrying the result. The result preview then opens and local files are deleted.
                resetLoading();
                EventBus.getInstance().post(new BusMessages.ActionResultEvent(result, 1));
                PreviewHelper.updateLoadingProgress(mLoadingview, 4, 0, shouldPost);
                if (fromEdit) {
                    // Upload from edit reports 3000, unlike the 3001 of the save path.
                    setResult(3000);
                } else {
                    setResult(RESULT_OK);
                }
                PreviewHelper.previewMusical(MusPreviewActivity.this, (Musical) result, shouldPost);
                PreviewHelper.deleteMusicalFiles(musical);
            }

            @Override
            public void onError(int requestCode, ResponseDTO dtoStatus, String response, Exception exception) {
                // Nothing is shown once the screen is finishing. A null status means no server
                // reply, so the network dialog is shown instead of the server's error.
                if (!isFinishing()) {
                    if (dtoStatus == null) {
                        MusDialogs.showNetworkError(MusPreviewActivity.this);
                    } else {
                        ErrorDialogs.showResponseError(MusPreviewActivity.this, dtoStatus);
                    }
                    resetLoading();
                    resumeMedia();
                }
            }
        });
        Track track = getCurrentTrack();
        // Upload data is set only when the source files check passes. The track is linked to the
        // musical first, and the party body is filled from that same track.
        if (PreviewHelper.checkSourceFiles(musical, track, this)) {
            PreviewHelper.linkTrackToMusical(track, musical);
            uploadManager.setUploadData(musical, track, buildPartyBody(track));
            uploadManager.removeMessages();
        }
    }

    private void startPublish() {
        if (publishManager == null) {
            publishManager = new ArtistBlacklist();
        }

        // The ban check answers asynchronously. Results that arrive after the screen started
        // finishing are dropped.
        publishManager.setListener(new ArtistBlacklist.BlacklistListener() {
            @Override
            public void onResult(boolean isBan) {
                if (isFinishing()) {
                    return;
                }

                if (!isBan) {
                    // Only when not banned do the two tracking hooks fire and the export chain
                    // start.
                    AppHooks.getInstance().onScreenOn(currentActivity);
                    AppsFlyerTracker.getInstance().reportBackground(ContextUtils.app());
                    startPostFlow();
                } else {
                    ArtistBlacklist.showBannedDialog(MusPreviewActivity.this, false);
                }
            }
        });

        publishManager.setTrack(getCurrentTrack());
        publishManager.filter(true);
    }


    private Track getCurrentTrack() {
        // Null when the tag post view was never built, which happens only when setupPreview never
        // ran.
        return tagPostView != null ? (Track) tagPostView.getTag() : null;
    }

    public void updateMediaTrack(Track track) {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(getState(), "preivew_update_media_manager", null);
            mediaPlayManager.changeTrack(track);
        }
    }

    private void restoreChangedTrack() {
        // The song chosen elsewhere is read from the application and cleared at once, so each pick
        // is applied exactly once across resumes.
        Track changedTrack = MusicallyApplication.getInstance().getCurrentTrack();
        MusicallyApplication.getInstance().setCurrentTrack(null);
        if (changedTrack != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "PREVIEW_CHANGE_SONG").send();
            PreviewHelper.cacheTrackAudio(changedTrack);
            // For original-sound and imported-video musicals the new song goes into replacedTrack,
            // so the recorded audio stays as musicTrack for the mixer.
            if (MusicalFactory.isOriginalSoundType(musical) || MusicalFactory.isImportVideo(musical)) {
                replacedTrack = changedTrack;
            } else {
                musicTrack = changedTrack;
            }

            // Cut and mix buttons are refreshed from both tracks before the player and post tag
            // switch to the new song.
            PreviewHelper.refreshActionViews(mBtnMusicCut, mBtnAudioMix, replacedTrack, musicTrack, musical);
            updateMediaTrack(changedTrack);
            applyTrack(changedTrack);
        }
    }

    private void handlePartyResult(Intent data) {
        // A null intent, as from a cancelled party screen, leaves any existing party untouched.
        if (data != null) {
            boolean isParty = data.getBooleanExtra("IS_PARTY", false);
            if (!isParty) {
                this.mPartyBody = null;
                this.tagPostView.clearPartyName();
                EditText captionEdittext = (EditText) this.tagPostView.getCaption();
                // The caption is cleared only when it still holds the default party text. Other
                // text the user typed is kept.
                if (captionEdittext.getText().toString().contains(getString(R.string.party_default_caption))) {
                    captionEdittext.setText("");
                }
            } else {
                // The party name and caption head come from the keyword stored in MentionCache.
                // Invitees are the ids of the cached mention users, in cache order.
                this.createParty(MentionCache.getKeyword(), MentionCache.getKeyword());
                ArrayList<Long> userIds = new ArrayList<Long>();
                for (MentionUser user : MentionCache.getMentionUsers()) {
                    userIds.add(user.getUserId());
                }
                this.mPartyBody.setInvitees(userIds);
            }
        }
    }

    /**
     * Builds the party body and marks the musical as a party (type 9). The party title is also
     * kept as the draft title, so bindListenersAndStartPlayback can rebuild the party when this musical is
     * previewed again.
     */
    private void createParty(String partyName, String captionHead) {
        // Any earlier party body is replaced, so only the last party built is uploaded.
        this.mPartyBody = new CreatePartyBody();
        String imgUrl = ServiceLocator.getMusicalService().getCurrentUser().getIconURL();
        Long userId = ServiceLocator.getMusicalService().getCurrentUser().getUserId();
        this.mPartyBody.setPartyIcon(imgUrl);
        this.mPartyBody.setUserId(userId);
        this.mPartyBody.setPartyTitle(partyName);
        this.tagPostView.setPartyName(captionHead);

        // A fixed track already stored on the musical is carried over. buildPartyBody may set it
        // again later from the track source.
        if (this.musical.getPartyFixTrack() != null) {
            this.mPartyBody.setFixTrack(this.musical.getPartyFixTrack());
        }

        try {
            EditText captionEdittext = (EditText) this.tagPostView.getCaption();
            // Default text is written only into a blank caption, with the cursor moved to its end
            // so typing continues after it.
            if (StringHelper.isBlank(captionEdittext.getText())) {
                String captionTxt = getString(R.string.party_default_caption) + "👉👉👉";
                captionEdittext.setText(captionTxt);
                captionEdittext.setSelection(captionTxt.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.musical.setMusicalType(9);
        this.musical.setDraftPartyTitle(this.mPartyBody.getPartyTitle());
        this.musical.setPartyTitle(this.mPartyBody.getPartyTitle());
        User currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        this.musical.setPartyUser(currentUser.getHandle());
    }

    private CreatePartyBody buildPartyBody(Track track) {
        // Start time and duration are added only when both a party and a player exist. Otherwise
        // the body is returned as built, or null when there is no party.
        if (this.mPartyBody != null && mediaPlayManager != null) {
            this.mPartyBody.setTrackStartTime(track.getAudioStartMs());
            this.mPartyBody.setMusicalDuration(this.mediaDuration);

            // Any source other than "os" marks the party track as fixed. An "os" track keeps
            // whatever flag createParty set.
            if (!track.getTrackSource().equals("os")) {
                this.mPartyBody.setFixTrack(true);
            }
        }
        return this.mPartyBody;
    }

    protected boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back leaves or peels panels only when no upload manager exists or quitThread agrees. The
        // back press is logged either way.
        if (uploadManager == null || uploadManager.quitThread()) {
            this.exitPreview();
        }
        EventLogger.logPageAction(getState(), "preview_action_backpressed", null);
    }

    @Override
    public void onResize(View v, int w, int h, int oldw, int oldh) {
        // Only a taller root moves mChangeDiv. For example, oldh 1000 and h 1400 give diff 400.
        // With a container of 300 and a post view of 200, diff exceeds the container, so the shift
        // is -(400-300+200+20) = -320.
        if (oldh < h) {
            int diff = h - oldh;
            int containerHeight = mChangeDiv.getHeight();
            int postViewHeight = tagPostView.getHeight();
            if (diff > containerHeight) {
                mChangeDiv.setTranslationY(-(diff - containerHeight + postViewHeight + 20));
            } else {
                // Smaller growth: with diff 100 and container 300, a post view of 150 fits in the
                // 200 left, so the shift is -(300-100+20) = -220. A post view of 250 does not fit,
                // so the shift is -100.
                if (postViewHeight < (containerHeight - diff)) {
                    mChangeDiv.setTranslationY(-(containerHeight - diff + 20));
                } else {
                    mChangeDiv.setTranslationY(-diff);
                }
            }
        } else {
            // When the root shrinks or keeps its height, the change area goes back to its normal
            // place.
            mChangeDiv.setTranslationY(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            hideKeyboard();
            String atName = null;
            // Request code 2 returns a name, which is inserted with a trailing space at the
            // caption cursor. An empty or missing name changes nothing.
            if (data != null && data.hasExtra("KEY_ATNAME")) {
                atName = data.getStringExtra("KEY_ATNAME");
            }
            if (atName != null && atName.length() != 0) {
                if (tagPostView != null) {
                    EditText editText = (EditText) tagPostView.getCaption();
                    int start = editText.getSelectionStart();
                    editText.getText().insert(start, atName + " ");
                }
            }
        } else if (requestCode == 1) {
            handlePartyResult(data);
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

    public boolean isPartyAllowed() {
        boolean isPartyAllowed = false;

        // A musical with a category never allows parties. Otherwise the server setting decides,
        // with 0 as its fallback.
        if (!this.musical.hasCategory()) {
            switch (ServerConfigCache.getUiPartyCreateEnabled(0)) {
                case 1:
                    isPartyAllowed = true;
                    break;
                case 2:
                    User user = ServiceLocator.getMusicalService().getCurrentUser();
                    // Setting 2 limits parties to featured users, and a missing current user
                    // counts as not allowed.
                    isPartyAllowed = user != null && user.isFeatured();
                    break;
                default:
                    isPartyAllowed = false;
                    break;
            }
        }
        return isPartyAllowed;
    }

    private void subscribeMusicCenter() {
        // The subscription is registered through addSubscription. Each event only replaces
        // selectedMusicId with the event's cover URL.
        this.addSubscription(EventBus.getInstance().ofType(EffectEvent.class).
                subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        onMusicSelected((EffectEvent) value);
                    }

                    public void onMusicSelected(EffectEvent event) {
                        selectedMusicId = event.getCoverUrl();
                    }
                }));
    }

    @Override
    public void retryUpload() {
        // Reruns the whole export chain from the filter stage. It keeps the current shouldPost,
        // and startTime still holds the first attempt's start.
        pauseMedia();
        startVideoFilter();
    }

}
