/*
 * Runs a camera screen that records video through a software encoder in segments, while playing a
 * chosen song, recording the microphone or preparing a duet, and then hands the result to a
 * preview screen. onCreate reads the Musical and Track from the intent and resolves a musical
 * type. That type picks both the control wiring (setupControls) and the first UI state
 * (setupByMusicalType), and most later switches branch on the same field. Holding the record
 * button resumes the SoftEncodeVideoRecorder and the audio source, and releasing it pauses them
 * and adds a marker to the progress bar. Camera frames arrive through onFrame and are queued to
 * the recorder; recorder callbacks update progress and, once a save is requested, send the file
 * through onSegmentReady to a merge or a preview. mergeState joins the video and audio completion
 * events for the types that record their own sound.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.config.MusicalTypeEnum;
import app.media.SimpleSubscriber;
import app.media.MediaFiles;
import app.media.CollectionUtils;
import app.media.EventLogger;
import app.media.FourCc;
import com.talnenia.musically.common.utils.Logger;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.capture.audio.AudioRecorderManager;
import app.media.MediaUtils;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musmedia.ffmpeg.LiveMomentVideo;
import com.talnenia.musically.musmedia.mediastreamer.RecordingSetting;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeRecordListener;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeVideoRecorder;
import com.talnenia.musically.musmedia.video.view.LiveMomentDisplayImageView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.animation.AnimationRunner;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import app.media.ClickGuard;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.RecordCountdown;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.DuetManager;
import com.talnenia.musically.utils.MusAudioPlayerManager;
import app.media.MusicalFactory;
import com.talnenia.musically.utils.QuestionImageGenerator;
import com.talnenia.musically.utils.SizeUtils;
import app.media.WaveformPresenter;
import com.talnenia.musically.utils.camera.CameraCallback;
import com.talnenia.musically.utils.camera.CameraSurfaceView;
import com.talnenia.musically.utils.timing.EventClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SoftEncodeRecordActivity extends BaseFragmentActivity implements View.OnClickListener,
                                                                              MusIosDialog.OnItemSelectedListener,
                                                                              CameraCallback {
  /**
   * Tag for the Logger calls made in onRecordResumed.
   */
  private static final String logTag = SoftEncodeRecordActivity.class.getSimpleName();

  @BindView(R.id.btn_slow)
  AvenirTextView mBtnSlow;

  @BindView(R.id.btn_norm)
  AvenirTextView mBtnNorm;

  @BindView(R.id.btn_fast)
  AvenirTextView mBtnFast;

  @BindView(R.id.progress)
  ProgressBar mProgress;

  @BindView(R.id.btn_lapse)
  AvenirTextView mBtnLapse;

  @BindView(R.id.btn_epic)
  AvenirTextView mBtnEpic;

  /**
   * Tapping this image or the text below switches the screen into live moment capture in onClick.
   */
  @BindView(R.id.img_livemoment)
  View mLiveMoment;

  @BindView(R.id.tx_livemoment)
  View mTxLiveMoment;

  @BindView(R.id.progress_container)
  ViewGroup mProgressContainer;

  @BindView(R.id.btn_done)
  ImageView mBtnDone;

  @BindView(R.id.btn_flip_camera)
  ImageView mBtnFlipCamera;

  @BindView(R.id.btn_hands_free)
  ImageView mBtnHandsFree;

  @BindView(R.id.cameraOnTexture_surfaceView)
  CameraSurfaceView mMusCameraView;

  @BindView(R.id.cameraPreview_afl)
  AspectFrameLayout mAspectFrameLayout;

  /**
   * Visible only while at least one progress marker exists; addProgressSegment shows it and
   * deleteLastSegment hides it when the list empties.
   */
  @BindView(R.id.btn_backspace_segment)
  ImageView mBackspaceSegmentView;

  @BindView(R.id.btn_cut_music)
  ImageView mBtnCutMusic;

  @BindView(R.id.tx_countdown)
  TextView mTxCountdown;

  @BindView(R.id.div_livemoment)
  View mDivLiveMoment;

  @BindView(R.id.cut_music_controller)
  RelativeLayout mCutMusicController;

  @BindView(R.id.wave_form)
  RelativeLayout mWaveForm;

  @BindView(R.id.closeIcon)
  View mCloseIcon;

  @BindView(R.id.wave_form_tips)
  AvenirTextView mWaveFormTips;

  @BindView(R.id.gif_show)
  LiveMomentDisplayImageView mMomentDisplayImageView;

  @BindView(R.id.fifteen_text)
  AvenirTextView mFifteenText;

  @BindView(R.id.cut_music_done)
  ImageView mCutMusicDone;

  @BindView(R.id.fifteen_mark_view)
  View mFifteenMarkView;

  /**
   * Slide layout whose current child follows speedIndex, set in applySpeed.
   */
  @BindView(R.id.btn_speed)
  SlideLinearLayout mBtnSpeed;

  @BindView(R.id.view_capturesplash)
  View mViewCapturesplash;

  /**
   * Loading view shown while a save or merge runs; showMergeProgress picks a numeric or plain
   * style by musical type.
   */
  @BindView(R.id.mergeLoading)
  LoadingView mMergeLoading;

  @BindView(R.id.group_root_view)
  RelativeLayout mGroupRootView;

  @BindView(R.id.record_root_view)
  RelativeLayout mRecordRootView;

  @BindView(R.id.view_blackshadow)
  View   mViewBlackShadow;

  /**
   * Driven by a touch listener rather than a click, so press and release map to the start and stop
   * of a segment.
   */
  @BindView(R.id.btn_recording)
  Button mBtnRecording;

  @BindView(R.id.div_btnsdiv)
  RelativeLayout mBtnDiv;

  /**
   * Defaults, replaced in computePreviewSizes before the camera is configured; onPreviewChanged
   * falls back to 368 x 640 if either computed value is 0.
   */
  private int encodeWidth = 368, encodeHeight = 640;

  /**
   * Replaced from SizeUtils.getCameraSize; onFrame uses these values to describe every queued
   * frame to the recorder.
   */
  private int previewWidth = 640, previewHeight = 480;

  /**
   * Set by startAudioRecording and cleared by resetRecording; startRecordPress uses it to choose
   * between asking for the microphone permission and resuming the existing audio recorder.
   */
  private boolean audioRecordStarted = false;

  /**
   * onRecordFinished passes the file on only while this is true and then clears it, so a finish
   * event without a save request from done, finishRecording or prepareForSave is ignored.
   */
  private boolean saveAfterRecord = false;

  /**
   * While true, onUpdateRecordTime drops time updates; resetState sets it and resumeRecording
   * clears it.
   */
  private boolean recordSuspended = false;

  /**
   * Recording limit and progress bar maximum; setupAudioPlayback and onTrimmed set it from the
   * song length, capped by the AppConfig timeout.
   */
  private long maxRecordMs = 60000L;

  /**
   * Read from the intent, changed in place here (lip sync, segment index path, movie URL, speed
   * index) and passed on to the preview screen.
   */
  private Musical    musical;

  /**
   * The track as received; each preview launch gets it next to the edited musicTrack.
   */
  private Track      originalTrack;

  /**
   * Deep copy of originalTrack that this screen edits: trim range, audio end time and, for
   * microphone types, the local song URL.
   */
  private Track      musicTrack;

  /**
   * Output file with a random name, used as the recorder's publish URL and deleted on reshoot,
   * discard and recorder reset.
   */
  private File       recordVideoFile;

  /**
   * Stays null unless the musical has a non-blank local duet source URL; processDuet reads it.
   */
  private File       duetSourceFile;

  /**
   * Resolved once in initFromIntent, then changed to MUSICAL_LIVEMOMENT when live moment is
   * tapped, which reroutes onSegmentReady.
   */
  private MusicalTypeEnum musicalType;

  private SoftEncodeVideoRecorder videoRecorder;

  /**
   * Filled in onPreviewChanged; the same instance is handed to the recorder when it is created.
   */
  private RecordingSetting recordingSetting = new RecordingSetting();

  private AudioRecorderManager audioRecorder;

  /**
   * Length of song playback and of the waveform panel; setupAudioPlayback and onTrimmed recompute
   * it.
   */
  private int songDurationMs = 60000;

  private MusAudioPlayerManager audioPlayerManager;

  private WaveformPresenter cutMusicPanel;

  private DuetManager duetMerger;

  /**
   * Last value given to setProgress; it places the marker on release and decides in
   * mergeAndPreview whether an ffmpeg merge is needed.
   */
  private long recordTimeUs;

  /**
   * Latest recorded time in microseconds from onUpdateRecordTime, zeroed by resetState;
   * stopRecordPress treats any value above 0 as recorded media.
   */
  private long recordedTimeUs = 0L;

  private RecordCountdown countdownController;

  /**
   * Set to true at the end of startRecordPress, even after a caught exception; the touch listener
   * stops a segment only while this is true.
   */
  private boolean recording;

  /**
   * Threshold that updateProgress tests to show or hide the done button; setupQuestionAnswer
   * raises it to 10 * 1000.
   */
  private int     readyThresholdMs = 2000;

  /**
   * Stays 0 if reading the local song's duration fails, and setupAudioPlayback then clamps the
   * playback length up to 2000.
   */
  private int localSongDurationMs = 0;

  /**
   * Index into AppConfig.speedsDescending; the default 2 matches the norm button, and a value
   * saved on the musical replaces it when it is above -1.
   */
  private int speedIndex = 2;

  /**
   * Holds 0 or 1 and is flipped by finishProcessing so the merge waits for both the video and the
   * audio completion events.
   */
  private AtomicInteger mergeState;

  /**
   * Created only in setupQuestionAnswer; finishProcessing relies on it for question-answer
   * musicals.
   */
  private QuestionImageGenerator questionAnswerProcessor;

  /**
   * Microphone output with a random name; mergeAndPreview and previewWithSong make it the track's
   * song.
   */
  private File recordAudioFile;

  /**
   * Order matters: binding comes before initFromIntent, which configures the bound camera view,
   * and setupControls creates the recorder and audio player before setupByMusicalType calls
   * applySpeed, which only reaches objects that already exist.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_musrecord_via_soft_encode_old);
    ButterKnife.bind(this);
    setPage(SPage.PAGE_SHOOT);
    EventLogger.logPageAction(getState(), "record_create", null);
    // Keeps the display on for the whole time this screen is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    initFromIntent();
    setupControls();
    setupByMusicalType();
  }

  @Override protected void onResume() {
    super.onResume();
    // Resets the loading view left showing when returning from a preview screen.
    refreshDoneState();
    EventLogger.logPageAction(getState(), "record_resume", null);
  }

  @Override protected void onPause() {
    super.onPause();
    EventLogger.logPageAction(getState(), "record_pause", null);
  }

  /**
   * Consumes the menu key; back closes the waveform panel if it is showing and otherwise opens the
   * exit dialog. Other keys return false so they get normal handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    //disable menu key
    if (keyCode == KeyEvent.KEYCODE_MENU) return true;
    //catch back key and exit music recording
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (cutMusicPanel != null && cutMusicPanel.hasWaveform()) {
        showRecordPanel();
      } else {
        showExitDialog();
      }
      return true;
    }
    return false;
  }

  /**
   * Pauses the camera and frees the duet merger first, then releases the recorders and player and
   * deletes segment files before the base class tears down.
   */
  @Override protected void onDestroy() {
    EventLogger.logPageAction(getState(), "record_destroy", null);
    releaseRecorders();
    hideLoading();
    super.onDestroy();
  }

  /**
   * Finishes the video recorder, releases the audio recorder and the player, and nulls each one so
   * repeated calls are harmless. It then deletes the segment files listed at the musical's client
   * ts path. musical must be non-null here.
   */
  public void hideLoading() {
    if (videoRecorder != null) {
      videoRecorder.finish();
      videoRecorder = null;
    }
    if (audioRecorder != null) {
      audioRecorder.release();
      audioRecorder = null;
    }
    if (audioPlayerManager != null) {
      audioPlayerManager.release();
      audioPlayerManager = null;
    }
    // Each listed segment file is deleted before the index file itself, and the path is cleared on
    // the musical so no later reader of this musical finds it.
    String clientTsFilesPath = musical.getClientTsFilesPath();
    if (StringHelper.isNotBlank(clientTsFilesPath)) {
      MediaUtils.deleteListedFiles(clientTsFilesPath);
      MediaFiles.deleteFile(new File(clientTsFilesPath).getAbsolutePath());
      musical.setClientTsFilesPath(null);
    }
  }

  /**
   * Returns false, so leaving this screen goes through onKeyDown and the exit dialog rather than a
   * swipe.
   */
  protected boolean isSwipeBackEnabled() {
    return false;
  }

  /**
   * Reverses onBeforeTrim: drops the waveform, brings back the record controls and hides the trim
   * controller.
   */
  private void showRecordPanel() {
    cutMusicPanel.removeWaveform();
    showViews(mRecordRootView);
    hideViews(mCutMusicController);
  }

  /**
   * Expects KEY_MUSICAL and KEY_TRACK in the intent; after the speed check musical and musicTrack
   * are used without null checks. A local song file that exists marks the musical as lip sync and
   * hides the fifteen-second mark.
   */
  private void initFromIntent() {
    Intent intent = getIntent();
    musical = (Musical) intent.getSerializableExtra("KEY_MUSICAL");
    if (musical != null && musical.getRecordSpeedIndex() > -1) {
      speedIndex = musical.getRecordSpeedIndex();
    }
    resolveMusicalType();
    originalTrack = (Track) intent.getSerializableExtra("KEY_TRACK");
    // Copying keeps trims and rewritten URLs off originalTrack, which preview launches receive
    // unchanged.
    musicTrack = Track.deepCopy(originalTrack);
    if (MediaFiles.fileExists(musicTrack.getLocalSongURL())) {
      musical.setLipSync(true);
      hideFifteenMark();
    }
    // Starting length from the lip-sync or normal timeout; setupAudioPlayback may narrow it later
    // for song types.
    songDurationMs = AppConfig.getTimeoutMs(musical.isLipSync());
    recordVideoFile =
        new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
    recordAudioFile =
        new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");
    if (StringUtils.isBlank(musical.getLocalDuetVideoSourceUrl()) == false) {
      duetSourceFile = new File(musical.getLocalDuetVideoSourceUrl());
    }
    // Created before any recorder or audio callback can reach finishProcessing.
    mergeState = new AtomicInteger();
    // Must run before configure so the camera gets the computed preview and encode sizes, not the
    // field defaults.
    computePreviewSizes();
    // 24 fps here matches the rate set on recordingSetting in onPreviewChanged; this activity
    // receives the camera callbacks.
    mMusCameraView.configure(previewWidth, previewHeight, encodeWidth, encodeHeight, 24, "portrait", "back",
        mAspectFrameLayout, this);
    mMusCameraView.setCameraInterface(this);
    // A failure only prints the trace and leaves localSongDurationMs at 0.
    try {
      localSongDurationMs = MediaUtils.getDuration(musicTrack.getLocalSongURL());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A live moment musical arriving in the intent is turned into original sound, both in the enum
   * and on the musical; live moment mode is entered only later through the live moment button.
   */
  private void resolveMusicalType() {
    musicalType = MusicalFactory.getMusicalTypeEnum(musical);
    if (musicalType == MusicalTypeEnum.MUSICAL_LIVEMOMENT) {
      musicalType = MusicalTypeEnum.MUSICAL_ORIGINAL_SOUND;
      musical.setMusicalCreateType(0);// reset LIVE_MOMENT to ORIGINAL
    }
    EventLogger.logPageAction(getState(), "record_type",
        "MusicalTypeEnum:" + musicalType.typeValue());
  }

  /**
   * The best size is read in reverse order: a pair of {640, 368} from getBestSize gives
   * encodeWidth 368 and encodeHeight 640.
   */
  private void computePreviewSizes() {
    int[] cameraOptimumSize = SizeUtils.getCameraSize();
    previewWidth = cameraOptimumSize[0];
    previewHeight = cameraOptimumSize[1];
    int[] bestSize = SizeUtils.getBestSize();
    encodeWidth = bestSize[1];
    encodeHeight = bestSize[0];
  }

  /**
   * Sets the first visibility and enabled state of the controls per musical type; question-answer
   * uses the original layout without the live moment controls.
   */
  private void setupByMusicalType() {
    switch (musicalType) {
      case MUSICAL_ORIGINAL_SOUND:
      case MUSICAL_PARTY_WITHOUT_SOUND:
        setupOriginalUi();
        break;
      case MUSICAL_DUET:
      case MUSICAL_TAG_WITH_DUET:
        setupDuetUi();
        break;
      case MUSICAL_INSPIRE_SOUND:
      case MUSICAL_PICK_SOUND:
      case MUSICAL_TAG_NORMAL:
      case MUSICAL_TAG_WITH_GIVEN_SOUND:
      case MUSICAL_PARTY_WITH_SOUND:
        setupSoundUi();
        break;
      case MUSICAL_QUESTION_ANSWER:
        setupOriginalUi();
        hideViews(mDivLiveMoment);
        break;
      case MUSICAL_LIVEMOMENT:
      default:
        break;
    }
    // Runs after setupControls so the bar's maximum uses any maxRecordMs that setupAudioPlayback
    // already set; restoreSegments then redraws markers left from an earlier session.
    setProgress(true, 0);
    restoreSegments();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With RESULT_OK for request code 2000 this screen releases its recorders, deletes segment
    // files and closes.
    if (resultCode == RESULT_OK && requestCode == 2000) {
      hideLoading();
      finish();
    }
  }

  /**
   * For duet musicals the done button is set directly through ViewUtils, bypassing setDoneState.
   */
  private void refreshDoneState() {
    if (mMergeLoading != null) mMergeLoading.reset();
    if (musical.isDuet() && recordedTimeUs / 1000000 >= maxRecordMs) {
      ViewUtils.setViewState(mBtnDone, 1);
    }
  }

  /**
   * Adds up the stored segment durations and drops a marker at each running total: durations [3,
   * 4] give markers at 3 and 7, then updateProgress(7 * 1000 * 1000). An empty list still calls
   * updateProgress with 0.
   */
  private void restoreSegments() {
    String clientTsFilesPath = musical.getClientTsFilesPath();
    if (StringHelper.isNotBlank(clientTsFilesPath)) {
      List<Integer> segmentList = MediaUtils.readDurations(clientTsFilesPath);
      long currentDuration = 0;
      if (CollectionUtils.isNotEmpty(segmentList)) {
        for (int time : segmentList) {
          currentDuration = currentDuration + time;
          addProgressSegment((int) currentDuration);
        }
      }
      updateProgress(currentDuration * 1000 * 1000);
    }
  }

  /**
   * Progress markers in the order they were added; deleteLastSegment removes from the end and
   * clearSegments removes all.
   */
  private ArrayList<View> segmentViews = new ArrayList<View>();

  /**
   * The countdown is set up for every type; the rest of the wiring follows musicalType, and only
   * the two original-sound types get the live moment listener.
   */
  private void setupControls() {
    setupCountdown();
    switch (musicalType) {
      case MUSICAL_ORIGINAL_SOUND:
      case MUSICAL_PARTY_WITHOUT_SOUND:
        setupOriginalFlow();
        setupLiveMomentListener();
        break;
      case MUSICAL_DUET:
      case MUSICAL_TAG_WITH_DUET:
        setupDuetFlow();
        break;
      case MUSICAL_INSPIRE_SOUND:
      case MUSICAL_PICK_SOUND:
      case MUSICAL_TAG_NORMAL:
      case MUSICAL_TAG_WITH_GIVEN_SOUND:
      case MUSICAL_PARTY_WITH_SOUND:
        setupSoundFlow();
        setupCutMusic();
        break;
      case MUSICAL_QUESTION_ANSWER:
        setupOriginalFlow();
        setupQuestionAnswer();
        break;
      default:
        break;
    }
  }

  /**
   * The numbers are ViewUtils states, where 3 is the state hideViews uses; duet hides done and cut
   * music and keeps speed and the timer at state 1.
   */
  private void setupDuetUi() {
    hideDone();
    setCutMusicState(3);
    setSpeedState(1);
    setHandsFreeState(1);
    setLiveMomentState(2);
    applySpeed(speedIndex);
  }

  /**
   * Same as the duet setup except speed uses state 2 and live moment state 1.
   */
  private void setupOriginalUi() {
    hideDone();
    setCutMusicState(3);
    setSpeedState(2);
    setHandsFreeState(1);
    setLiveMomentState(1);
    applySpeed(speedIndex);
  }

  /**
   * Song types leave cut music at state 1 so a track can be trimmed before recording.
   */
  private void setupSoundUi() {
    hideDone();
    setCutMusicState(1);
    setSpeedState(1);
    setHandsFreeState(1);
    setLiveMomentState(2);
    applySpeed(speedIndex);
  }

  /**
   * The duet merger is created before the recorder; audio playback sets the recording limit from
   * the track.
   */
  private void setupDuetFlow() {
    bindClickListeners();
    initDuetMonitor();
    setupAudioPlayback();
    initVideoRecorder();
  }

  /**
   * No player is created, so the microphone is the only sound source for these types.
   */
  private void setupOriginalFlow() {
    bindClickListeners();
    initVideoRecorder();
  }

  private void setupSoundFlow() {
    bindClickListeners();
    setupAudioPlayback();
    initVideoRecorder();
  }

  /**
   * Works out the playback length: with no trim (start and end both 0) the local file length is
   * used, raised to 2000 and capped at the timeout, so a 1500 ms file gives 2000. With a trim from
   * 10000 to 25000 the length is 15000 unless that exceeds the timeout.
   */
  private void setupAudioPlayback() {
    if (musicTrack.getAudioStartMs() == 0 && musicTrack.getAudioEndMs() == 0) {
      if (localSongDurationMs < 2000) {
        songDurationMs = 2000;
      } else if (localSongDurationMs > AppConfig.getTimeoutMs(musical.isLipSync())) {
        songDurationMs = AppConfig.getTimeoutMs(musical.isLipSync());
      } else {
        songDurationMs = localSongDurationMs;
      }
    } else {
      songDurationMs = musicTrack.getAudioEndMs() - musicTrack.getAudioStartMs() >
          AppConfig.getTimeoutMs(musical.isLipSync()) ?
          AppConfig.getTimeoutMs(musical.isLipSync()) :
          musicTrack.getAudioEndMs() - musicTrack.getAudioStartMs();
    }
    // The recording limit follows the song so recording cannot run past the music.
    maxRecordMs = songDurationMs;
    // The player is created once and reused if this runs again.
    if (audioPlayerManager == null) {
      audioPlayerManager = new MusAudioPlayerManager(this);
    }
    // Keeps the camera view's audio rendering flag in step with playback state.
    audioPlayerManager.setListener(new MusAudioPlayerManager.PlaybackListener() {
      @Override public void onProgress(int durationMs) {
      }

      @Override public void onPlayStateChanged(boolean playing) {
        if (mMusCameraView != null) {
          mMusCameraView.setAudioRendering(playing);
        }
      }
    });
    audioPlayerManager.play(musicTrack, songDurationMs);
  }

  /**
   * Does nothing while another Dexter request is pending. A plain denial does nothing, so the next
   * press asks again; a permanent denial shows a dialog whose confirm closes this screen and logs
   * the event.
   */
  private void requestRecordPermission() {
    if (Dexter.isRequestOngoing()) return;
    Dexter.checkPermission(new PermissionListener() {
      @Override public void onPermissionGranted(PermissionGrantedResponse response) {
        // startAudioRecording creates the recorder, so it must run before a segment is opened
        // on it.
        startAudioRecording();
        // Opens a new microphone segment on the recorder created just above.
        audioRecorder.startRecordWithoutFilter();
        if (mMusCameraView != null) {
          mMusCameraView.setAudioRendering(true);
        }
      }

      @Override public void onPermissionDenied(PermissionDeniedResponse response) {
        if (response.isPermanentlyDenied()) {
          MusDialogs.showAudioPermission(SoftEncodeRecordActivity.this, new ErrorDialogs.ConfirmCallback() {
            @Override public void onConfirm() {
              finish();
            }
          });
          HashMap<String, String> params = new HashMap<>();
          params.put("permission_type", "permission_record_audio");
          EventLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", params);
        }
      }

      @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues straight to the system request without showing a rationale.
        token.continuePermissionRequest();
      }
    }, "android.permission.RECORD_AUDIO");
  }

  /**
   * Sets the started flag before creating anything, and the recorder is built only once per reset.
   * Its onConvertFinished is the audio half of the mergeState handshake; an exception from start
   * is only printed, and the flag stays true.
   */
  private void startAudioRecording() {
    audioRecordStarted = true;
    if (audioRecorder == null) {
      audioRecorder =
          new AudioRecorderManager(recordAudioFile.getAbsolutePath());
    }
    audioRecorder.setListener(new AudioRecorderManager.RecordListener() {
      @Override public void onConvertFinished() {
        finishProcessing();
      }

      @Override public void onAudioRecordError() {
      }
    });
    try {
      audioRecorder.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every button goes through onClick except the record button, which needs separate press and
   * release events.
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

    mBtnRecording.setOnTouchListener(new View.OnTouchListener() {
      // Returns true for every event so the button keeps receiving the gesture through to release
      // or cancel.
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            startRecordPress();
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "SHOOTING").send();//hold
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            if (recording) {
              stopRecordPress();
              // The marker goes where the last progress update left recordTimeUs, after the
              // segment has been paused.
              addProgressSegment((int)(recordTimeUs / 1000000));
            }
            break;
        }
        return true;
      }
    });
  }

  /**
   * Places a marker at screen width times currentMs / maxRecordMs; for a 1080-pixel display, 15000
   * of 60000 gives 270. Nothing is drawn when the camera view is null.
   */
  private void addProgressSegment(int currentMs) {
    if (mMusCameraView != null) {
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View segment_view = inflater.inflate(R.layout.layout_progress_segment, null);
      mProgressContainer.addView(segment_view);
      segment_view.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() * ((float) currentMs / maxRecordMs));
      segment_view.invalidate();
      segmentViews.add(segment_view);

      mBackspaceSegmentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Removes the last marker and rolls back every media source by one segment: the microphone
   * recording, the player's saved pause position and the encoded video. For duet the done button
   * is set to state 3.
   */
  private void deleteLastSegment() {
    if (!segmentViews.isEmpty()) {
      View segment_view = segmentViews.get(segmentViews.size() - 1);
      mProgressContainer.removeView(segment_view);
      segmentViews.remove(segment_view);
    }
    if (segmentViews.isEmpty()) {
      mBackspaceSegmentView.setVisibility(View.GONE);
    } else {
      mBackspaceSegmentView.setVisibility(View.VISIBLE);
    }
    if (musical.isDuet()) {
      ViewUtils.setViewState(mBtnDone, 3);
    }

    if (audioRecorder != null) {
      audioRecorder.deleteLastSegment();
    }

    if (audioPlayerManager != null) {
      audioPlayerManager.popPausePosition();
    }

    if (videoRecorder != null) {
      videoRecorder.deleteLastSegment();
    }
  }

  /**
   * Removes only the markers; the media itself is dropped by resetRecording.
   */
  private void clearSegments() {
    for (View view : segmentViews) {
      mProgressContainer.removeView(view);
    }
    segmentViews.clear();
  }

  private void hideFifteenMark() {
    mFifteenMarkView.setVisibility(View.GONE);
    mFifteenText.setVisibility(View.GONE);
  }

  /**
   * The fifteen-second mark appears only for musicals that are not lip sync.
   */
  private void showFifteenMark() {
    if (musical.isLipSync() == false) {
      mFifteenMarkView.setVisibility(View.VISIBLE);
      mFifteenText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * If the limit is already reached, a press saves instead of recording. Otherwise the recorder
   * resumes, the side controls hide, and the sound source starts: microphone types ask for
   * permission on the first press and resume the same recorder afterwards, while song types only
   * turn on audio rendering and the player resumes from recorder callbacks.
   */
  private void startRecordPress() {
    try {
      MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "RECORD").send();
      if (recordedTimeUs / 1000000 >= maxRecordMs) {
        finishRecording();
        recording = false;
        return;
      }
      Drawable socialImgDrawable = getResources().getDrawable(R.drawable.bg_record_pressed);
      mBtnRecording.setCompoundDrawablesWithIntrinsicBounds(socialImgDrawable, null, null, null);
      resumeRecording();
      showViews(mBtnRecording);
      hideViews(mBtnCutMusic, mBtnFlipCamera, mBtnHandsFree,mDivLiveMoment, mBtnSpeed,mDivLiveMoment, mBackspaceSegmentView);
      switch (musicalType) {
        case MUSICAL_ORIGINAL_SOUND:
        case MUSICAL_PARTY_WITHOUT_SOUND:
        case MUSICAL_QUESTION_ANSWER:
          if (!audioRecordStarted) {
            requestRecordPermission();
          } else {
            if (audioRecorder != null) {
              audioRecorder.startRecordWithoutFilter();
              if (mMusCameraView != null) {
                mMusCameraView.setAudioRendering(true);
              }
            }
          }
          break;
        case MUSICAL_PICK_SOUND:
        case MUSICAL_INSPIRE_SOUND:
        case MUSICAL_TAG_NORMAL:
        case MUSICAL_TAG_WITH_GIVEN_SOUND:
        case MUSICAL_DUET:
        case MUSICAL_TAG_WITH_DUET:
        case MUSICAL_PARTY_WITH_SOUND:
          mMusCameraView.setAudioRendering(true);
          break;
        case MUSICAL_LIVEMOMENT:
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Set after the try block, so a caught exception still leaves the release handler able to stop
    // the segment.
    recording = true;
  }

  /**
   * Pauses the recorder and restores the idle controls. Once any time has been recorded, cut music
   * goes to state 0 so the song can no longer be trimmed; the live moment controls get state 3
   * with media and 1 without.
   */
  private void stopRecordPress() {
    boolean hasMedia;
    if (mMusCameraView != null) {
      hasMedia = recordedTimeUs > 0;
    } else {
      hasMedia = false;
    }

    mBtnRecording.setVisibility(View.VISIBLE);
    setHandsFreeState(1);

    Drawable socialImgDrawable = getResources().getDrawable(R.drawable.bg_record_normal);
    mBtnRecording.setCompoundDrawablesWithIntrinsicBounds(socialImgDrawable, null, null, null);
    pauseRecording();
    showViews(mBtnFlipCamera, mBtnHandsFree, mBackspaceSegmentView);
    setCutMusicState(hasMedia ? 0 : 1);
    switch (musicalType) {
      case MUSICAL_ORIGINAL_SOUND:
      case MUSICAL_PARTY_WITHOUT_SOUND:
        showViews(mDivLiveMoment);
        // Microphone segments pause with the video so both stay the same length.
        if (audioRecorder != null) {
          audioRecorder.pauseRecord();
        }

        ViewUtils.setViewState(mDivLiveMoment,
            hasMedia ? 3 : 1);
        break;
      case MUSICAL_PICK_SOUND:
      case MUSICAL_INSPIRE_SOUND:
      case MUSICAL_TAG_NORMAL:
      case MUSICAL_TAG_WITH_GIVEN_SOUND:
      case MUSICAL_DUET:
      case MUSICAL_TAG_WITH_DUET:
      case MUSICAL_PARTY_WITH_SOUND:
        showViews(mBtnSpeed);
        // Song playback pauses with the video; onRecordReady and onRecordResumed resume it.
        if (audioPlayerManager != null) {
          audioPlayerManager.pause();
        }

        break;
      case MUSICAL_QUESTION_ANSWER:
        if (audioRecorder != null) {
          audioRecorder.pauseRecord();
        }

        break;
      case MUSICAL_LIVEMOMENT:
      default:
        break;
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.closeIcon:
        showExitDialog();
        break;
      case R.id.btn_done:
        // Saves the chosen speed on the musical so initFromIntent restores it next time, then
        // starts the save.
        saveAfterRecord = true;
        musical.setRecordSpeedIndex(speedIndex);
        finishRecording();
        break;
      case R.id.btn_epic:
        // Speed buttons map to indexes 0 epic, 1 slow, 2 norm, 3 fast and 4 lapse in
        // AppConfig.speedsDescending.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", "epic").send();
        applySpeed(0);
        break;
      case R.id.btn_slow:
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", "slow").send();
        applySpeed(1);
        break;
      case R.id.btn_norm:
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", "norm").send();
        applySpeed(2);
        break;
      case R.id.btn_fast:
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", "fast").send();
        applySpeed(3);
        break;
      case R.id.btn_lapse:
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", "lapse").send();
        applySpeed(4);
        break;
      case R.id.btn_cut_music:
        if (cutMusicPanel != null) {
          cutMusicPanel.showWaveform(mCutMusicDone, false, 0);
        }
        break;
      case R.id.btn_flip_camera:
        // Ignores quick repeat taps; a running countdown is reset before the camera flips.
        if (ClickGuard.isFastDoubleClick() == false) {
          if (countdownController != null) countdownController.reset();
          if (mMusCameraView != null) {
            mMusCameraView.switchCamera();
          }
        }
        break;
      case R.id.img_livemoment:
      case R.id.tx_livemoment:
        createUserEvent("USER_CLICK","CLICK_LIVEMOMENT").send();
        // Switching the type reroutes the saved file: onSegmentReady then calls saveAndFinish.
        musicalType = MusicalTypeEnum.MUSICAL_LIVEMOMENT;
        if (mMusCameraView != null) {
          mMusCameraView.startRecording();
        }
        EventLogger.logPageAction(getState(), "record_type", "MusicalTypeEnum:" + musicalType.typeValue());
        break;
      case R.id.btn_hands_free:
        if (countdownController != null) {
          // Starts the hands-free countdown, whose onFinished presses record.
          countdownController.start();
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "TIMER").send();
        break;
      case R.id.btn_backspace_segment:
        // Asks for confirmation before deleteLastSegment rolls back all media sources.
        MusicalDialogs.showLastSegmentDialog(this, new ConfirmDialogHelper.ConfirmListener() {
          @Override public void onPositive() {
            deleteLastSegment();
          }

          @Override public void onNegative() {
          }
        });
        break;
    }
  }

  /**
   * The same factor goes to the player and the recorder so sound and picture change speed
   * together; either is skipped while not yet created.
   */
  private void applySpeed(int speedIndex) {
    EventLogger.logPageAction(getState(), "record_speed", "speedIndex:" + speedIndex);
    this.speedIndex = speedIndex;
    mBtnSpeed.setCurrentChild(speedIndex);
    if (audioPlayerManager != null) {
      audioPlayerManager.setSpeed(AppConfig.speedsDescending[speedIndex]);
    }
    if (videoRecorder != null) {
      videoRecorder.setVideoSpeed(AppConfig.speedsDescending[speedIndex]);
    }
  }

  /**
   * Types without a picked song (original, party without sound, duet, question-answer) only accept
   * state 3, so cut music can be hidden but never shown for them.
   */
  private void setCutMusicState(int state) {
    if (mBtnCutMusic != null) {
      switch (musicalType) {
        case MUSICAL_ORIGINAL_SOUND:
        case MUSICAL_PARTY_WITHOUT_SOUND:
        case MUSICAL_DUET:
        case MUSICAL_TAG_WITH_DUET:
        case MUSICAL_QUESTION_ANSWER:
          if (state == 3) {
            ViewUtils.setViewState(mBtnCutMusic, state);
          }
          break;
        default:
          ViewUtils.setViewState(mBtnCutMusic, state);
          break;
      }
    }
  }

  /**
   * For duet, tag-with-duet and party-with-sound only state 3 is applied, so showDoneNormal has no
   * effect there.
   */
  private void setDoneState(int state) {
    if (mBtnDone != null) {
      switch (musicalType) {
        case MUSICAL_DUET:
        case MUSICAL_TAG_WITH_DUET:
        case MUSICAL_PARTY_WITH_SOUND:
          if (state == 3) {
            ViewUtils.setViewState(mBtnDone, state);
          }
          break;
        default:
          ViewUtils.setViewState(mBtnDone, state);
          break;
      }
    }
  }

  public void setSpeedState(int state) {
    if (mBtnSpeed != null) {
      ViewUtils.setViewState(mBtnSpeed, state);
    }
  }

  public void setHandsFreeState(int state) {
    if (mBtnHandsFree != null) {
      ViewUtils.setViewState(mBtnHandsFree, state);
    }
  }

  public void setLiveMomentState(int state) {
    if (mLiveMoment != null) {
      ViewUtils.setViewState(mDivLiveMoment, state);
    }
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  public void showDoneNormal() {
    setDoneState(1);
  }

  public void hideDone() {
    setDoneState(3);
  }

  /**
   * Duet types show a numeric progress style with the given value; every other type shows the
   * plain style and ignores the value.
   */
  public void showMergeProgress(String value) {
    if (mMergeLoading != null) {
      switch (musicalType) {
        case MUSICAL_DUET:
        case MUSICAL_TAG_WITH_DUET:
          mMergeLoading.setProgressType(1);
          mMergeLoading.setProgressValue(value);
          break;
        default:
          mMergeLoading.setProgressType(0);
          break;
      }
      mMergeLoading.show();
    }
  }

  /**
   * Applies the hidden state 3 to each view in turn.
   */
  private void hideViews(View... views) {
    for (View view : views) {
      ViewUtils.setViewState(view, 3);
    }
  }

  /**
   * Stops at the first null, so views listed after a null stay as they were.
   */
  private void showViews(View... views) {
    for (View view : views) {
      if (view == null) {
        break;
      }
      view.setVisibility(View.VISIBLE);
    }
  }

  public void hideRecordControls() {
    hideViews(mBtnDiv, mDivLiveMoment);
  }

  /**
   * Swaps the button drawable between pressed and normal and makes the button visible.
   */
  public void setRecordButtonPressed(boolean recording) {
    mBtnRecording.setVisibility(View.VISIBLE);
    mBtnRecording.setCompoundDrawablesWithIntrinsicBounds(
        recording ? getResources()
            .getDrawable(R.drawable.bg_record_pressed)
            : getResources().getDrawable(R.drawable.bg_record_normal), null, null, null);
  }

  /**
   * Clearing swaps in the not-ready drawable and sets the bar's maximum from maxRecordMs; either
   * way recordTimeUs takes the given value, so clearing also sets it to 0.
   */
  public void setProgress(boolean clearProgress, long currentTimeUs) {
    if (clearProgress) {
      mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_not_ready));
      mProgress.setMax((int) maxRecordMs);
    } else {
      updateProgress(currentTimeUs);
    }
    this.recordTimeUs = currentTimeUs;
  }

  /**
   * Converts microseconds to whole seconds (7,500,000 gives 7). The drawable and the done button
   * switch together on the same threshold test, and the secondary progress shows the elapsed time.
   */
  private void updateProgress(long currentTimeUs) {
    int currentSeconds = (int) (currentTimeUs / 1000000);
    mProgress.setProgressDrawable(currentSeconds> readyThresholdMs ?
        getResources().getDrawable(R.drawable.progress_bar_ready)
        : getResources().getDrawable(R.drawable.progress_bar_not_ready));
    if (currentSeconds > readyThresholdMs) {
      showDoneNormal();
    } else {
      hideDone();
    }
    mProgress.setSecondaryProgress(currentSeconds);
    if ((int) (currentTimeUs / 1000000000) >= 15) {
      hideFifteenMark();
    } else {
      showFifteenMark();
    }
  }

  /**
   * Records the recorder's segment index path on the musical and extends the track's end by the
   * file length: a start of 5000 and a 12000 ms file give an end of 17000. The path then splits by
   * type into merge, direct preview, duet merge or live moment save.
   */
  public void onSegmentReady(String videoPath) {
    if (videoRecorder != null) {
      musical.setClientTsFilesPath(videoRecorder.getTsIndexFileName());
    }

    try {
      int durationMs = MediaUtils.getDuration(videoPath);
      musicTrack.setAudioEndMs(durationMs + musicTrack.getAudioStartMs());
    } catch (Exception e) {
      e.printStackTrace();
    }

    switch (musicalType) {
      case MUSICAL_ORIGINAL_SOUND:
      case MUSICAL_PARTY_WITHOUT_SOUND:
        // Finishing the microphone leads to its conversion callback, which calls finishProcessing
        // as the second half of the handshake.
        if (audioRecorder != null) {
          audioRecorder.finishRecord();
        }
        finishProcessing();
        break;
      case MUSICAL_INSPIRE_SOUND:
      case MUSICAL_PICK_SOUND:
      case MUSICAL_TAG_NORMAL:
        previewRecorded(videoPath);
        break;
      case MUSICAL_DUET:
      case MUSICAL_TAG_WITH_DUET:
        processDuet();
        break;
      case MUSICAL_QUESTION_ANSWER:
        if (audioRecorder != null) {
          audioRecorder.finishRecord();
        }
        finishProcessing();
        break;
      case MUSICAL_TAG_WITH_GIVEN_SOUND:
      case MUSICAL_PARTY_WITH_SOUND:
        previewRecorded(videoPath);
        break;
      case MUSICAL_LIVEMOMENT:
        saveAndFinish(videoPath);
        break;
      default:
        break;
    }
  }

  // Runs the merge only on the second call, once both video and audio are done.
  public void finishProcessing() {
    // The first arrival of either event sets the state to 1, and the second resets it to 0 and
    // starts the type's merge, so a repeat run starts again from 0.
    if (mergeState.get() == 1) {
      mergeState.set(0);
      switch (musicalType) {
        case MUSICAL_ORIGINAL_SOUND:
        case MUSICAL_PARTY_WITHOUT_SOUND:
          mergeAndPreview(recordVideoFile.getAbsolutePath());
          break;
        case MUSICAL_QUESTION_ANSWER:
          File tempQuestionVideoFile = new File(StorageDirs.getVideoDir(),
              UUID.randomUUID() + ".mp4");
          // Renders the question content into a new random file at the encode size, with the
          // microphone audio; the generator's onFinish opens the preview.
          questionAnswerProcessor.generate(this, recordVideoFile.getAbsolutePath(),
              tempQuestionVideoFile.getAbsolutePath(), musical.getQuestionContent(), encodeWidth,
              encodeHeight, recordAudioFile);
          break;
        default:
          break;
      }
    } else if (mergeState.get() == 0) {
      mergeState.set(1);
    }
  }

  /**
   * Frees the camera and duet merger and makes the microphone file the track's song. Long
   * recordings are merged with ffmpeg on an io thread and open the story preview back on the main
   * thread; shorter ones open the normal preview on the raw video.
   */
  public void mergeAndPreview(final String videoPath) {
    releaseRecorders();
    musicTrack.setLocalSongURL(recordAudioFile.getAbsolutePath());
    int durationMs = (int) (recordTimeUs / 1000000);
    if (durationMs > 15000) {
      addSubscription(Observable.create(new Observable.OnSubscribe<String>() {
        @Override public void call(Subscriber<? super String> subscriber) {
          // Each merge writes to a new random file, so no earlier output is overwritten.
          File destinationVideo = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
          // Audio is taken from the track start for the trimmed length, end minus start.
          FFmpegUtils.mergeAudioVideo(videoPath, musicTrack.getLocalSongURL(), destinationVideo.getAbsolutePath(),
              musicTrack.getAudioStartMs(), musicTrack.getAudioEndMs() - musicTrack.getAudioStartMs(), 0);
          subscriber.onNext(destinationVideo.getAbsolutePath());
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
        @Override public void onNext(String outputFile) {
          if (mMergeLoading != null) mMergeLoading.reset();
          // The merged file becomes a new long-video musical; this screen's musical is left
          // unchanged.
          Musical musical = MusicalFactory.createLongVideo(outputFile);
          ActivityLauncher.openStoryPreviewForResult(SoftEncodeRecordActivity.this, musical, originalTrack, musicTrack);
          reportPreviewDuration();
        }

        @Override public void onError(Throwable e) {
          if (mMergeLoading != null) mMergeLoading.reset();
          showSaveFailed();
        }
      }));
    } else {
      musical.setLocalMovieURL(videoPath);
      ActivityLauncher.openMusPreviewForResult(this, musical, originalTrack, musicTrack);
      reportPreviewDuration();
    }
  }

  /**
   * Called after a successful duet merge; the camera is paused before the preview opens.
   */
  public void previewMerged(final String outputFile) {
    pauseCamera();
    musical.setLocalMovieURL(outputFile);
    ActivityLauncher.openMusPreviewForResult(this, musical, originalTrack, musicTrack);
    reportPreviewDuration();
  }

  /**
   * Saves a live moment clip: the musical is reclassified when it is normal, the preview opens,
   * and this screen closes at once instead of waiting for a result.
   */
  public void saveAndFinish(final String videoFile) {
    releaseRecorders();
    musical.setLocalMovieURL(videoFile);
    if (musical.isNormal()) {
      musical.setMusicalType(3);
      musical.setMusicalCreateType(9);
    }
    ActivityLauncher.openMusPreviewForResult(this, musical, originalTrack, musicTrack);
    reportPreviewDuration();

    releaseRecorders();
    hideLoading();
    finish();
  }

  /**
   * Question-answer output: the generated video with the microphone file as its song.
   */
  public void previewWithSong(final String recordFile) {
    releaseRecorders();
    musical.setLocalMovieURL(recordFile);
    musicTrack.setLocalSongURL(recordAudioFile.getAbsolutePath());
    ActivityLauncher.openMusPreviewForResult(this, musical, originalTrack, musicTrack);
    reportPreviewDuration();
  }

  public void previewRecorded(final String videoPath) {
    releaseRecorders();
    musical.setLocalMovieURL(videoPath);
    ActivityLauncher.openMusPreviewForResult(this, musical, originalTrack, musicTrack);
    reportPreviewDuration();
  }

  private void reportPreviewDuration() {
    // Elapsed time since markEditing, or 0 when the clock was cleared by reshoot or discard; a
    // mark at 1000 and a report at 2800 give 1800.
    long duration = EventClock.lastEventTime == 0 ? 0 : System.currentTimeMillis() - EventClock.lastEventTime;
    MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE","EDIT_TO_PREVIEW_DURATION")
        .putData("duration",duration)
        .putData("video_type",musical.getDisplayMusicalType())
        .send();
    hideMergeLoading();
  }

  private void hideMergeLoading() {
    // Posted to the UI thread because merge callbacks may arrive on other threads.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (mMergeLoading != null && mMergeLoading.isShown()) {
          mMergeLoading.reset();
        }
      }
    });
  }

  private void showSaveFailed() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (mMergeLoading != null) mMergeLoading.reset();
        Toast.makeText(SoftEncodeRecordActivity.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Clears the recorded video and time, restarts the song from the top and drops the microphone
   * recorder so the next press creates a new one. The progress bar goes to 0 and stopRecordPress
   * restores the idle controls.
   */
  private void resetRecording() {
    try {
      if (mMusCameraView != null) {
        mMusCameraView.resetRecording();
      }
      resetState();
      if (audioPlayerManager != null) {
        audioPlayerManager.playSafely(musicTrack, songDurationMs);
      }
      if (audioRecorder != null) {
        audioRecordStarted = false;
        audioRecorder.release();
        audioRecorder = null;
      }
      setProgress(false, 0);
      stopRecordPress();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shared by every path that leaves for a preview or closes the screen.
   */
  private void releaseRecorders() {
    pauseCamera();
    releaseDuetMonitor();
  }

  private void pauseCamera() {
    if (mMusCameraView != null) {
      // The live moment frame display stops with the camera.
      mMusCameraView.pauseRecording();
      mMomentDisplayImageView.stopDisplay();
    }
  }

  private void releaseDuetMonitor() {
    if (duetMerger != null) {
      duetMerger.release();
      duetMerger = null;
    }
  }

  private void showExitDialog() {
    // Offers actions 16 and 12, handled in onItemSelected; nothing is shown while the activity is
    // finishing.
    if (isFinishing() == false) {
      MusDialogs.createIosDialog(this, null, this, null, -1,
          MusDialogs.toIntList(new int[]{16, 12})).create();
    }
  }

  /**
   * Reshoot (12) keeps the screen and clears recorded media, the output file and markers; discard
   * (16) deletes the musical through the feed service, removes files and closes. Both clear the
   * editing clock.
   */
  @Override public void onItemSelected(int dialogId, int actionId, Object o) {
    switch (actionId) {
      case 12:
        EventClock.lastEventTime = 0;
        createUserEvent("USER_CLICK", "RESHOOT").send();
        resetRecording();
        MediaFiles.deleteFile(recordVideoFile.getAbsolutePath());
        clearSegments();
        showFifteenMark();
        break;
      case 16:
        EventClock.lastEventTime = 0;
        createUserEvent("USER_CLICK", "DISCARD_MUSICAL").send();
        ServiceLocator.getFeedService().deleteMusical(musical);
        releaseRecorders();
        MediaFiles.deleteFile(recordVideoFile.getAbsolutePath());
        hideLoading();
        finish();
        break;
    }
  }

  /**
   * UI work in these callbacks is posted to the main thread; onRecordingSaved relies on
   * showLiveMoment posting its own.
   */
  private void setupLiveMomentListener() {
    mMusCameraView.setLiveMomentStatusOfCameraViewListener(
            new CameraSurfaceView.LiveMomentListener() {
              @Override
              public void onRecordingSaved(String videoPath) {
                showLiveMoment();
              }

              @Override
              public void onRecordingStarted() {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (mViewCapturesplash != null) {
                      mViewCapturesplash.setVisibility(View.VISIBLE);
                      AnimationRunner.with(MusicalTechniques.LIVEMOMENTFLASH)
                              .setDuration(100L).into(mViewCapturesplash);
                    }
                  }
                });
              }

              @Override
              public void onRecordingStopped() {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (mMergeLoading != null) {
                      mMergeLoading.show();
                    }
                  }
                });
              }

              // A progress report is handled as completion: with musicalType set to live moment,
              // onSegmentReady saves and closes, and the save flag is cleared.
              @Override public void onRecordingProgress(final String videoPath, int percentage) {
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    onSegmentReady(videoPath);
                    saveAfterRecord = false;
                  }
                });
              }
            });
  }

  /**
   * The recorder is built once, but the listener is bound on every call.
   */
  public void initVideoRecorder() {
    if (videoRecorder == null) {
      videoRecorder = new SoftEncodeVideoRecorder(recordingSetting);
    }
    setRecordListener();
  }

  private void setRecordListener() {
    videoRecorder.setRecordListener(new SoftEncodeRecordListener() {
      // Song playback starts only when the encoder reports ready, so music and picture begin
      // together.
      @Override public void onRecordReady() {
        if (audioPlayerManager != null) {
          audioPlayerManager.resume();
        }

      }

      @Override public void onRecordError(int code) {
      }

      @Override public void onRecordVideoInfo(int videoSaveErrorCode) {
      }

      // Ignores the event unless a save was requested and the screen is still open; the flag is
      // cleared so one request gives one hand-off.
      @Override public void onRecordFinished() {
        if (saveAfterRecord && !isFinishing()) {
          onSegmentReady(recordVideoFile.getAbsolutePath());
          saveAfterRecord = false;
        }
      }

      @Override public void onRecordReset() {
        MediaFiles.deleteFile(recordVideoFile.getAbsolutePath());
      }

      // The L suffix makes the last multiply long, so the microsecond value is not cut to int. At
      // the limit the bar is filled to the maximum and a save starts; otherwise the bar follows
      // the time.
      @Override public void onUpdateRecordTime(int duration) {
        if (!recordSuspended) {
          recordedTimeUs = duration * 1000 * 1000L;
          if (duration >= maxRecordMs) {
            setProgress(false, maxRecordMs * 1000 * 1000);
            finishRecording();
          } else {
            setProgress(false, recordedTimeUs);
          }
        }
      }

      // On resume the microphone pauses, drops its last segment and opens a new one, and song
      // playback resumes with the video.
      @Override public void onRecordResumed(boolean resumed) {
        Logger.info(logTag, "videoRecordResumed +");
        if (audioRecorder != null) {
          audioRecorder.pauseRecord();
          audioRecorder.deleteLastSegment();
          audioRecorder.startRecordWithoutFilter();
        }
        Logger.info(logTag, "videoRecordResumed -");
        if (audioPlayerManager != null) {
          audioPlayerManager.resume();
        }
      }
    });
  }

  /**
   * Progress values go to the numeric loading view; success and failure are both logged before the
   * preview or the error toast.
   */
  public void initDuetMonitor() {
    duetMerger = new DuetManager(this);
    duetMerger.setListener(new DuetManager.MediaProgressListener() {
      @Override public void onProgress(int value) {
        showMergeProgress(String.valueOf(value));
      }

      @Override public void onSuccess(String outputFile) {
        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
            .putData("media_progress_type", "duet")
            .putData("is_success", StatisticFlags.ENABLED)
            .send();
        previewMerged(outputFile);
      }

      @Override public void onError(Exception e, String message) {
        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
            .putData("media_progress_type", "duet")
            .putData("is_success", StatisticFlags.DISABLED)
            .putData("error", e.getMessage())
            .send();
        showSaveFailed();
      }
    });
  }

  private void setupQuestionAnswer() {
    // Question-answer needs a longer recording before done is offered.
    readyThresholdMs = 10 * 1000;
    questionAnswerProcessor = new QuestionImageGenerator();
    questionAnswerProcessor.setCallback(new QuestionImageGenerator.Callback() {

      @Override public void onStart() {
      }

      @Override public void onFinish(String outputFile) {
        previewWithSong(outputFile);
      }
    });
  }

  /**
   * Builds the waveform panel for the current track. On a trim the track replaces musicTrack,
   * playback restarts, the limit is recomputed and capped by the timeout, and the bar clears.
   * audioPlayerManager exists here because setupSoundFlow runs first.
   */
  private void setupCutMusic() {
    cutMusicPanel = new WaveformPresenter(this, musicTrack, songDurationMs);
    cutMusicPanel.addWaveform();
    cutMusicPanel.setTrimListener(new WaveformPresenter.TrimListener() {
      @Override public void onBeforeTrim() {
        mRecordRootView.setVisibility(View.GONE);
        showViews(mCutMusicController);
      }

      @Override public void onTrimmed(Track track) {
        showViews(mRecordRootView);
        hideViews(mCutMusicController);
        songDurationMs = track.getAudioEndMs() - track.getAudioStartMs();
        audioPlayerManager.play(track, songDurationMs);
        musicTrack = track;
        maxRecordMs = songDurationMs > AppConfig.getTimeoutMs(musical.isLipSync()) ?
            AppConfig.getTimeoutMs(musical.isLipSync()) :
            songDurationMs;
        setProgress(true, 0);
      }
    });
  }

  /**
   * Ticks hide the controls, finishing presses record as a press would, and reset brings back the
   * controls and stops any segment already started.
   */
  private void setupCountdown() {
    countdownController = new RecordCountdown(mTxCountdown, mViewBlackShadow);
    countdownController.setListener(new RecordCountdown.CountdownListener() {
      @Override public void onTick() {
        hideRecordControls();
      }

      @Override public void onCountChanged(int remains) {
      }

      @Override public void onFinished() {
        if (mBtnRecording != null) {
          setRecordButtonPressed(true);
          startRecordPress();
        }
      }

      @Override public void onReset() {
        if (mMusCameraView != null) {
          showViews(
              mBtnDiv);
          pauseRecording();
          if (audioPlayerManager != null) {
            audioPlayerManager.pause();
          }
          setRecordButtonPressed(false);
          try {
            stopRecordPress();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Plays back saved live moment frames: jpg files named by the livemoment rule in the video
   * directory, the default step count, 80 ms per frame.
   */
  public void showLiveMoment() {
    if (mMomentDisplayImageView != null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mMomentDisplayImageView.setVisibility(View.VISIBLE);
          mMomentDisplayImageView.setDirPath(StorageDirs.getVideoDir().getAbsolutePath());
          mMomentDisplayImageView.setFileNameRules("livemoment");
          mMomentDisplayImageView.setDisplayNum(LiveMomentVideo.defaultStep);
          mMomentDisplayImageView.setRunDuration(80L);
          mMomentDisplayImageView.setFileType("jpg");
          mMomentDisplayImageView.startDisplay();
        }
      });
    }
  }

  public void processDuet() {
    if (duetMerger != null) {
      // The duet source comes first, then the recorded file; the last argument is true when the
      // encoded frame is wider than it is tall.
      duetMerger.setSources(duetSourceFile.getAbsolutePath(), recordVideoFile.getAbsolutePath(),
          0, 0);
      duetMerger.startDuet(1, encodeWidth > encodeHeight);
    }
  }

  public void markEditing() {
    // Sets the start time that reportPreviewDuration measures against.
    EventClock.lastEventTime = System.currentTimeMillis();
    createUserEvent("USER_CLICK", "DONE_EDITING")
        .putData("video_type",musical.getDisplayMusicalType())
        .send();
  }

  @Override
  public void onPreviewChanged() {
    if (videoRecorder != null) {
      // The preview size goes with each frame (onFrame); the settings count from the next start.
      // Falls back to 368 x 640 when the computed encode size is 0. The 24 fps matches the rate
      // passed to configure.
      recordingSetting.setEncodingSize(encodeWidth == 0 ? 368 : encodeWidth,
          encodeHeight == 0 ? 640 : encodeHeight);
      // 1,700,000 bits per second.
      recordingSetting.setBitrate(1700000);
      recordingSetting.setPublishUrl(recordVideoFile.getAbsolutePath());
      recordingSetting.setVideoFps(24);
      videoRecorder.setVideoSpeed(AppConfig.speedsDescending[speedIndex]);
    }
  }

  @Override
  public void onFrame(byte[] data, int w) {
    if (videoRecorder != null) {
      // Each NV21 frame is tagged with the computed preview size and the wall-clock time in
      // milliseconds.
      videoRecorder.enqueuePreviewFrame(data, previewWidth, previewHeight, w, FourCc.NV21,
          System.currentTimeMillis(), false);
    }
  }

  /**
   * Pauses and saves; the recorder's onRecordFinished then passes recordVideoFile to
   * onSegmentReady because saveAfterRecord is now true.
   */
  public void finishRecording() {
    markEditing();
    saveAfterRecord = true;
    showMergeProgress("0");
    if (videoRecorder != null) {
      videoRecorder.pause();
      videoRecorder.saveVideo();
    }
  }

  /**
   * The steps of finishRecording before the recorder saves, for a camera view that saves the
   * recording itself.
   */
  public void prepareForSave() {
    markEditing();
    saveAfterRecord = true;
    showMergeProgress("0");
  }

  public void pauseRecording() {
    if (videoRecorder != null) {
      videoRecorder.pause();
    }
  }

  public void resetState() {
    // videoRecorder must exist; the flag stops late time updates from refilling the cleared bar.
    recordSuspended = true;
    recordedTimeUs = 0;
    videoRecorder.reset();
  }

  /**
   * The first press after creation or reset starts the recorder, rebinding the listener first;
   * later presses resume it.
   */
  public void resumeRecording() {
    recordSuspended = false;
    if (videoRecorder.isPaused()) {
      videoRecorder.resume();
    } else {
      setRecordListener();
      videoRecorder.start();
    }
  }
}
