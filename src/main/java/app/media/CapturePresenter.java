/*
 * Runs a camera recording screen. It reads the musical and its track from the launch intent or
 * from saved state, sets up the camera and encoder through MediaRecordingManager, and plays the
 * backing audio or duet video while a take runs. It then turns the finished video into a preview.
 * Each take is a list of segments whose last entry is the one being recorded; the touch, countdown
 * and back-press paths all end in pauseCapture and markSegmentEnd. Record time arrives in
 * milliseconds but is stored in nanoseconds, while limits stay in milliseconds. Finishing runs
 * finishRecording, saveVideo, onRecordFinished and onSegmentFinished, which branches on
 * recordType; restoreFromIntent must run first because it sets musical and seeds the segment list.
 */
package app.media;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.customview.ViewFaceFilterDiv;
import com.talnenia.musically.musmedia.capture.audio.AudioRecorderManager;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musmedia.mediastreamer.MediaRecordingManager;
import com.talnenia.musically.musmedia.mediastreamer.MusLiveMomentManagerWithTex;
import com.talnenia.musically.musmedia.mediastreamer.RecordingSetting;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeRecordListener;
import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musresources.bean.MusResourcesBean;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.network.retrofitmodel.postbody.MusicalSegmentVo;
import com.talnenia.musically.utils.MusAudioPlayerManager;
import com.talnenia.musically.utils.MusVideoPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every view call goes through the view field. The constructor sets it and nothing in this class
 * clears it, so the view != null checks below never see null from this class alone.
 */
public class CapturePresenter
        implements PlayerViewContract.Presenter
{

    /**
     * Written on the camera callback thread in onStateChanged, then read on the main thread by the
     * posted loading update and by isBackCamera.
     */
    private boolean flashAvailable;

    /**
     * Created once in the constructor and never replaced here. Most calls use it without a null
     * check, although setFlash, setZoom and bindZoomTouch still guard it.
     */
    private MediaRecordingManager recordingManager;
    private Musical musical;
    private File videoFile;
    /**
     * Set by resolveRecordType, which turns 9 into 0; only enableLiveMoment sets 9 later.
     * prepareRecorder, startRecording, pauseCapture, onSegmentFinished and onAudioReady all switch
     * on it, and isSplitType treats 10 as the split type.
     */
    private int recordType;
    private LiveMomentManager livePreview;
    private QuestionCardRenderer captionHelper;
    private DuetManager progressMonitor;
    private WaveformPresenter trackPicker;
    private MusVideoPlayerManager videoPlayer;
    private MusAudioPlayerManager audioPlayer;
    /**
     * Timer from onShutterTouch that has not fired yet. It is set back to null when it fires and
     * in stopRecording, so a non-null value there means the finger lifted before 250 ms.
     */
    private Subscription pendingTap;
    /**
     * Countdown created by bindShutterButton; it stays null until that is called, which is why
     * onBackPressed, switchCamera and startTimer check it.
     */
    private RecordCountdown shutterButton;
    private PlayerViewContract.PlayerView view;
    private CompositeSubscription subscriptions;
    private Track currentTrack;
    private File sourceVideoFile;
    private File audioFile;
    /**
     * Kept unchanged for saveState and for the preview; all trimming and end-time edits go to
     * currentTrack, which is a deep copy of it.
     */
    private Track originalTrack;
    /**
     * Last recorded position in nanoseconds. stopRecording and processAndExport divide it by
     * 1,000,000 to get milliseconds; for example 12,500,000,000 becomes 12500.
     */
    private long lastPosition;
    /**
     * True while a take started by the countdown runs. A take started by a long press sets
     * touchRecording instead, and stopRecording handles both flags.
     */
    private boolean pressing;
    private String coverPath;
    /**
     * Set by startRecording and cleared only on its max-duration early return. stopRecording uses
     * it to decide whether a long-press take needs pausing.
     */
    private boolean recordingActive;
    private boolean flashOn;
    private boolean beautyEnabled;
    private FaceFilterBean selectedFilter;
    private ArrayList<FaceFilterBean> faceFilters;
    /**
     * Holds analytics values. The title is the face filter id or "none", the scale is the record
     * speed and the subtitle is the camera mode; the RECORD and TIMER events read them back.
     */
    private TextStyleInfo speedTracker = new TextStyleInfo();
    /**
     * An empty string means no certificate is stored yet, so getFaceFilterCertPath falls back to
     * the path from FaceResourceManager.
     */
    private String faceFilterCertificate = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int audioDurationMs = 0;
    /**
     * Index into AppHostConfig.zoomInSteps. It keeps the default of 2 unless the musical holds a
     * saved index of 0 or more.
     */
    private int speedIndex = 2;
    /**
     * computeVideoSize replaces these defaults. The preview pair sets the encode size and duet
     * merge size; the video pair sets the camera preview size in the CameraConfig.
     */
    private int previewWidth = 368;
    private int previewHeight = 640;
    private int videoWidth = 640;
    private int videoHeight = 480;
    /**
     * While true, onUpdateRecordTime ignores progress. resetRecording sets it so late callbacks
     * cannot undo a reset, and startRecording clears it.
     */
    private boolean resetting = false;
    /**
     * Limit for one take in milliseconds. It is 60000 by default and 15000 for the split type,
     * then player setup and trimming set it to the track or video length.
     */
    private long maxSegmentMillis = 60000L;
    /**
     * Recorded time in nanoseconds. It is compared with maxSegmentMillis only after dividing by
     * 1,000,000.
     */
    private long recordedTimeNanos = 0;
    /**
     * Length in milliseconds of the audio or video the take plays against. It is passed to the
     * audio player and waveform picker.
     */
    private int segmentDuration = 60000;
    /**
     * Segment records sent to MusicalExifHolder on finish. restoreFromIntent and resetSegments
     * seed one empty entry, because many methods call get(size() - 1) and would throw on an empty
     * list.
     */
    private List<MusicalSegmentVo> segments = new ArrayList<>();
    private boolean touchRecording = false;
    /**
     * Stops finishing twice. It is set by doneAndSave and finishRecording, checked by doneAndSave
     * and observeRecordFinished, and cleared 3 seconds after a segment finishes.
     */
    private boolean doneClicked = false;

    /**
     * The composite is created lazily on first use. stop() unsubscribes it but keeps the same
     * object, and an unsubscribed RxJava CompositeSubscription unsubscribes anything added to it
     * afterwards at once.
     */
    public void addSubscription(Subscription subscription)
    {
        if (subscriptions == null)
        {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * The recorder is created here, but camera, encoder and players are only set up later by
     * restoreFromIntent and prepareRecorder.
     */
    public CapturePresenter(PlayerViewContract.PlayerView playerView)
    {
        recordingManager = new MediaRecordingManager(true);
        view = playerView;
    }

    @Override
    public void start()
    {
        subscribeToFinishEvent();
    }

    @Override
    public void stop()
    {
        if (subscriptions != null)
        {
            subscriptions.unsubscribe();
        }
    }

    private void subscribeToFinishEvent()
    {
        // Any DiscoverStub posted on the event bus closes this screen. Events are observed on the
        // main thread because view.finish must run there.
        addSubscription(EventBus.getInstance().toObservable(DiscoverStub.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DiscoverStub>()
                {
                    @Override
                    public void call(DiscoverStub event)
                    {
                        handleDiscover(event);
                    }

                    private void handleDiscover(DiscoverStub event)
                    {
                        if (view != null)
                        {
                            view.finish();
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable e)
                    {
                        handleError(e);
                    }

                    // Errors from the event stream are dropped, so a failing bus ends this
                    // subscription without closing the screen.
                    private void handleError(Throwable e)
                    {
                    }
                }));
    }

    /**
     * Subscriptions stop first so no callback reaches a released recorder. Deleting the cover and
     * the heavy release run on a background task, while releaseAndReset runs at once on the
     * caller's thread.
     */
    public void onDestroy()
    {
        stop();
        BackgroundTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                MediaFiles.deleteFile(coverPath);
                release();
            }
        });
        releaseAndReset();
        EventLogger.logPageAction(view.getState(), "record_destroy", null);
    }

    public void onPause()
    {
        EventLogger.logPageAction(view.getState(), "record_pause", null);
        // Pausing the recorder releases nothing; onResume resumes the same manager. The flash is
        // turned off here so it does not stay lit while the screen is away.
        recordingManager.pause();
        turnOffFlash();
    }

    public void onResume()
    {
        recordingManager.resume();
        // The screen may turn off only for a duet whose recorded time has reached the limit. For
        // example 15,000,000,000 ns is 15000 ms, which reaches a 15000 ms limit.
        view.setScreenOff((musical.isDuet() && recordedTimeNanos / 1000000 >= maxSegmentMillis));
        if (musical.isDuetWithMovie() && videoPlayer != null)
        {
            videoPlayer.resume();
        }
        EventLogger.logPageAction(view.getState(), "record_resume", null);
    }

    public void onBackPressed()
    {
        // A running countdown is cancelled first, and only a take already started by the countdown
        // is stopped. A long-press take is left to the touch handling.
        if (shutterButton != null && shutterButton.isRunning())
        {
            shutterButton.reset();
        } else if (pressing)
        {
            stopRecording();
        }
    }

    public void saveState(Bundle outState)
    {
        // These keys match the ones restoreFromIntent reads when the intent lacks the extras.
        outState.putParcelable("KEY_MUSICAL", musical);
        outState.putSerializable("KEY_TRACK", originalTrack);
        outState.putString("faceFilterCert", faceFilterCertificate);
        outState.putSerializable("faceFilters", faceFilters);
    }

    /**
     * Must run before the other public methods because it sets musical, the track, recordType and
     * the file paths, and seeds the segment list. If no musical is found, it reports the fact and
     * finishes the view without any further setup.
     */
    public void restoreFromIntent(Intent launchIntent, Bundle savedState)
    {
        if (view != null)
        {
            // The first open segment is added before anything else, so setRecordSpeed,
            // toggleBeauty and the camera callback always have a last entry to write to.
            MusicalSegmentVo musicalSegmentVo = new MusicalSegmentVo();
            segments.add(musicalSegmentVo);
            speedTracker.setTitle("none");
            speedTracker.setScale(1.0f);
            // The intent takes priority; saved state is only used when the intent has no musical,
            // for example after the process is recreated.
            musical = launchIntent.getParcelableExtra("KEY_MUSICAL");
            if (musical == null && savedState != null)
            {
                musical = savedState.getParcelable("KEY_MUSICAL");
            }
            if (musical == null)
            {
                reportNullMusical();
                if (view != null)
                {
                    view.finish();
                }
            } else
            {
                // Stores a new session id in the musical's ext info and saves it.
                // removeLastSegment later reads it back for its analytics event.
                createSessionId();
                if (musical != null && musical.getRecordSpeedIndex() > -1)
                {
                    speedIndex = musical.getRecordSpeedIndex();
                }
                // Must come before isSplitType is used below, because isSplitType reads
                // recordType.
                resolveRecordType();
                originalTrack = (Track) launchIntent.getSerializableExtra("KEY_TRACK");
                if (originalTrack == null && savedState != null)
                {
                    originalTrack = (Track) savedState.getSerializable("KEY_TRACK");
                }
                // Changes made during recording, such as trimming and the end time set in
                // onSegmentFinished, go to this copy only.
                currentTrack = Track.deepCopy(originalTrack);
                if (isSplitType())
                {
                    maxSegmentMillis = 15000l;
                }
                // A backing song that exists on disk switches the musical to lip-sync with video
                // source 5. Without it, the source is 6, and full screen is turned off only for
                // the split type.
                if (currentTrack != null && MediaFiles.fileExists(currentTrack.getLocalSongURL()))
                {
                    musical.setLipSync(true);
                    musical.setVideoSource(5);
                    view.setFullscreen(false);
                } else if (isSplitType())
                {
                    musical.setVideoSource(6);
                    view.setFullscreen(false);
                } else
                {
                    musical.setVideoSource(6);
                }
                // Uses the split flag and the lip-sync flag just set above, so the order of these
                // steps matters.
                segmentDuration = AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync());
                // Random UUID names keep each session's video and audio files from replacing
                // earlier ones.
                videoFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
                audioFile = new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");
                if (!StringUtils3.isBlank(musical.getLocalDuetVideoSourceUrl()))
                {
                    sourceVideoFile = new File(musical.getLocalDuetVideoSourceUrl());
                }
                // Must run before the CameraConfig is built, because the config reads the sizes it
                // sets.
                computeVideoSize();
                CameraConfig config = new CameraConfig();
                config
                        .setFrameRate(0)
                        .setEncodeSize(previewWidth, previewHeight)
                        .setDisplayRotation(3)
                        .setPreviewSize(videoWidth, videoHeight)
                        .setCameraId(getFrameRateFlag()).setAutoFocus(AppGlobals.getMtPrefs().getBoolean("CAMERA_SET_RECORDING_HINT", true)).setBitRate(24);
                recordingManager.initializeVideo(view.getActivity(),
                        view.getSurfaceView(), config, new CameraManager.StateCallback()
                        {
                            @Override
                            public void onStateChanged(int state, Object data)
                            {
                                try
                                {
                                    // This runs on the camera callback thread. The view update and
                                    // the segment update are posted to the main looper, and the
                                    // loading state is left alone while a take is in progress.
                                    flashAvailable = recordingManager.getFlashAvailable();
                                    mainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (!pressing && !touchRecording && view != null)
                                            {
                                                view.setLoading(flashAvailable);
                                            }
                                        }
                                    });
                                    // State 1 carries an Integer camera mode in data. The update
                                    // is posted to the main looper so the segment list is only
                                    // changed on the main thread.
                                    if (state == 1)
                                    {

                                        final int mode = ((Integer) data).intValue();
                                        mainHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (mode == 1)
                                                {
                                                    // Mode 1 is stored on the current segment as "front"
                                                    // and mode 0 as "back"; any other mode leaves the
                                                    // segment unchanged.
                                                    segments.get(segments.size() - 1).setCameraType("front");
                                                } else if (mode == 0)
                                                {
                                                    segments.get(segments.size() - 1).setCameraType("back");
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e)
                                {
                                }
                            }

                            @Override
                            public void onError(int state, Object data)
                            {
                                // States 105 and 106 are only reported with the device
                                // manufacturer and model. State 100 closes the screen, and other
                                // error states are ignored.
                                if (state == 105)
                                {
                                    EventReporter.reportRecordError("error_message", "device:" + Build.MANUFACTURER + " " + Build.MODEL + " data is null");
                                } else if (state == 106)
                                {
                                    EventReporter.reportRecordError("error_message", "device:" + Build.MANUFACTURER + " " + Build.MODEL + " camera is null");
                                } else if (state == 100)
                                {
                                    if (view != null)
                                    {
                                        view.finish();
                                    }
                                }
                            }
                        });
                // Restored filters are set before loadFaceFilters so that a non-empty list skips
                // loading it again.
                if (savedState != null)
                {
                    faceFilterCertificate = savedState.getString("faceFilterCert");
                    faceFilters = (ArrayList<FaceFilterBean>) savedState.getSerializable("faceFilters");
                }
                loadFaceFilters();
                try
                {
                    // A missing track or unreadable file throws here and is only printed, which
                    // leaves audioDurationMs at 0; initAudioPlayer then raises it to 2000 ms.
                    audioDurationMs = MediaUtils.getDuration(currentTrack.getLocalSongURL());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds segment boundaries from the durations listed in the stored index file. Each
     * boundary is the running total; for durations 3000 and 2000 it calls markSegmentEnd(3000) and
     * then markSegmentEnd(5000).
     */
    public void restoreSegments()
    {
        String clientTsFilesPath = musical.getClientTsFilesPath();
        MusLogger.info("CapturePresenter", "restoreSegments %s", clientTsFilesPath);
        if (StringUtils2.isNotBlank(clientTsFilesPath))
        {
            List<Integer> durations = MediaUtils.readDurations(clientTsFilesPath);
            long total = 0;
            if (CollectionUtils.isNotEmpty(durations))
            {
                for (Integer dura : durations)
                {
                    markSegmentEnd((int) (total += dura));
                }
            }
            // The total is multiplied by 1,000,000 like every other position passed to the view,
            // so 5000 becomes 5,000,000,000.
            view.setDuration(total * 1000 * 1000);
        }
    }

    /**
     * Closes the current segment at the given time and opens a new one starting there. The list
     * therefore still ends with an open segment, and the view gets the same value as a marker.
     */
    public void markSegmentEnd(int timeInSecond)
    {
        view.setIndex(timeInSecond);
        // Guards against a cleared list so that get(size() - 1) below cannot throw.
        if (segments.isEmpty())
        {
            MusicalSegmentVo musicalSegmentVo = new MusicalSegmentVo();
            segments.add(musicalSegmentVo);
        }
        segments.get(segments.size() - 1).setEndTime(timeInSecond);
        MusicalSegmentVo musicalSegmentVo = new MusicalSegmentVo();

        musicalSegmentVo.setStartTime(timeInSecond);
        segments.add(musicalSegmentVo);
    }

    /**
     * Countdown callbacks run the timer mode. The end of the countdown starts a take with pressing
     * set, and a reset pauses it; each callback does nothing if the activity is finishing.
     */
    public void bindShutterButton(TextView textView, View timerView)
    {
        shutterButton = new RecordCountdown(textView, timerView);
        shutterButton.setListener(new RecordCountdown.CountdownListener()
        {
            @Override
            public void onCountChanged(int count2)
            {

            }

            @Override
            public void onTick()
            {
                if (isViewFinishing())
                {
                    return;
                }
                // Turns off keep-screen-on and blocks closing while the countdown ticks; onReset
                // turns keep-screen-on back on.
                view.setKeepScreenOn(false);
                view.setCloseable(false);
            }

            @Override
            public void onReset()
            {
                if (isViewFinishing())
                {
                    return;
                }
                view.setKeepScreenOn(true);
                // pressing is cleared before pauseCapture runs, and the audio is paused first so
                // it stops with the camera.
                pressing = false;
                if (audioPlayer != null)
                {
                    audioPlayer.pause();
                }
                try
                {
                    pauseCapture();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished()
            {
                if (isViewFinishing())
                {
                    return;
                }
                // pressing is set before startRecording, because stopRecording and
                // onUpdateRecordTime use it to know a take is running.
                pressing = true;
                view.setAutoPlay(true);
                startRecording();
                ensureMusicalId();
            }
        });
    }

    private boolean isViewFinishing()
    {
        // Treats a missing view and a finishing activity the same way, so callbacks that arrive
        // after the screen is closing touch nothing.
        return view == null || view.getActivity().isFinishing();
    }

    /**
     * Pauses the recorder, refreshes filter and beauty state, locks the view once anything is
     * recorded, and then lets recordType choose the follow-up.
     */
    private void pauseCapture()
    {
        pressing = false;
        // Read before any other change so that a first take that is 0 ns long still counts as
        // nothing recorded.
        boolean hasRecorded = recordedTimeNanos > 0;
        recordingManager.pauseRecord();
        updateFaceFilterState();
        updateBeautyState();
        view.setLocked(hasRecorded);
        switch (recordType)
        {
        // Type 0 lets the user close only while nothing has been recorded.
        case 0:
            view.setCloseable(!hasRecorded);
            break;
        // Types 4 and 8 first dim the duet video to alpha 0.2 and then fall through on purpose
        // into the shared steps for 1, 2, 3 and 5.
        case 4:
        case 8:
            setVideoVolume(false);
        case 1:
        case 2:
        case 3:
        case 5:
            // Shows the next button and pauses the backing player.
            view.setHasNext(true);
            startPlayback();
            break;
        default:
            break;
        }
    }

    /**
     * Changes only a duet-with-movie video player: true sets alpha 1.0 while recording and false
     * sets alpha 0.2 while paused.
     */
    private void setVideoVolume(boolean higher)
    {
        if (musical.isDuetWithMovie() && videoPlayer != null)
        {
            if (higher)
            {
                videoPlayer.setVideoAlpha(1.0f);
            } else
            {
                videoPlayer.setVideoAlpha(0.2f);
            }
        }
    }

    /**
     * Pauses whichever player backs the take, the video player for a duet with movie and the audio
     * player otherwise, and logs an error if it is missing.
     */
    private void startPlayback()
    {
        if (musical.isDuetWithMovie())
        {
            if (videoPlayer != null)
            {
                videoPlayer.pause();
            } else
            {
                MusLogger.error("CapturePresenter", "Invalid Video player");
            }
        } else if (audioPlayer != null)
        {
            audioPlayer.pause();
        } else
        {
            MusLogger.error("CapturePresenter", "Invalid Audio player");
        }
    }

    /**
     * A touch always cancels an earlier timer that has not fired. A new one is only scheduled when
     * no countdown take is running, so a short tap never starts recording.
     */
    public void onShutterTouch(final MotionEvent event)
    {
        if (pendingTap != null && !pendingTap.isUnsubscribed())
        {
            pendingTap.unsubscribe();
        }
        if (!pressing)
        {
            // a touch that lasts 250 ms starts recording
            pendingTap = Observable.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber()
            {
                @Override
                public void onNext(Object timer)
                {
                    handleTap((Long) timer);
                }

                private void handleTap(Long timer)
                {
                    // Runs on the main thread. touchRecording is set before startRecording so the
                    // later stop and time updates treat this as an active take.
                    super.onNext(timer);
                    touchRecording = true;
                    view.showRecordingState(event);
                    startRecording();
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "SHOOTING")
                            .putData("session_id", AppGlobals.uuid).putData("fid", speedTracker.getTitle())
                            .putData("speed", Float.valueOf(speedTracker.getScale()))
                            .putData("camera_mode", speedTracker.getSubtitle()).send();
                    // Cleared after the timer fires so stopRecording no longer sees a pending tap.
                    pendingTap = null;
                    ensureMusicalId();
                }
            });
        }
    }

    /**
     * Any running countdown is reset first so that a take does not start during the switch.
     */
    public void switchCamera()
    {
        if (shutterButton != null)
        {
            shutterButton.reset();
        }
        recordingManager.switchCamera();
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_FLIP_CAMERA").send();
        speedTracker.setSubtitle(recordingManager.isFacingBack() ? "rear" : "front");
        // Facing front after the switch turns off the flash; the view's cover flag follows the
        // back camera.
        if (!recordingManager.isFacingBack())
        {
            turnOffFlash();
        }
        view.setShowCover(recordingManager.isFacingBack());
    }

    /**
     * Removes the newest segment from the list, the video player, the recorder and the audio pause
     * stack together so that their positions stay in line.
     */
    public void deleteSegment()
    {
        removeLastSegment();
        view.setMirror(musical.isDuet());
        if (videoPlayer != null)
        {
            videoPlayer.deleteLastSegment();
        }
        recordingManager.deleteLastSegment();
        if (audioPlayer != null)
        {
            audioPlayer.popPausePosition();
        }
        // An empty list brings back the initial view state. A lone segment spanning 0 to 0 means
        // nothing recorded is left, so the stored cover path that ensureCoverImage checks is
        // dropped.
        if (CollectionUtils.isEmpty(segments))
        {
            coverPath = null;
            prepareView();
        } else if (segments.size() == 1)
        {
            MusicalSegmentVo musicalSegmentVo = segments.get(0);
            if (musicalSegmentVo != null && (musicalSegmentVo.getStartTime() == 0 && musicalSegmentVo.getEndTime() == 0))
            {
                coverPath = null;
            }
        }
    }

    /**
     * Deletes the stored musical and the recorded file before closing the screen. Setting the
     * timing start to 0 makes a later preview duration log 0.
     */
    public void discardMusical()
    {
        ShareTiming.lastTime = 0l;
        new SUserEvent("USER_CLICK", "DISCARD_MUSICAL", view.getState())
                .send();
        DaoFactory.getFilterDao().deleteMusical(musical);
        MediaFiles.deleteFile(videoFile.getAbsolutePath());
        view.finish();
    }

    /**
     * Resets the recorder and players, deletes the video and starts a fresh segment list. Repeat
     * is offered only for takes that are not lip-sync, not split and not duet.
     */
    public void reshoot()
    {
        ShareTiming.lastTime = 0l;
        new SUserEvent("USER_CLICK", "RESHOOT", view.getState())
                .send();
        resetRecording();
        MediaFiles.deleteFile(videoFile.getAbsolutePath());
        resetSegments();
        view.setRepeat(!(musical.isLipSync() || isSplitType() || musical.isDuet()));
    }

    /**
     * Loads the given filter resources and applies the user's choice to the recorder. The choice
     * is kept in selectedFilter, which resumeRecord uses again after a pause.
     */
    public void bindFaceFilters(ViewFaceFilterDiv viewFaceFilterDiv)
    {
        FaceFilterManager.prepareResources(faceFilters);
        viewFaceFilterDiv.setFilters(faceFilters);
        viewFaceFilterDiv.setOnTypeChooseListener(new ViewFaceFilterDiv.FaceFilterSelectedListener()
        {
            @Override
            public void onFaceFilterSelected(int index, FaceFilterBean bean)
            {
                String fid;
                // A selection without resources, including null, clears the filter with empty
                // strings and records the id "none".
                if (bean != null && bean.getFaceFilterResourcesBean() != null)
                {
                    recordingManager.setFilterResource(bean.getFaceFilterResourcesBean().getResourceAssetsDirectory(),
                            bean.getFaceFilterResourcesBean().getCfBundleIdentifier(),
                            bean.getFaceFilterResourcesBean().isWithoutFaceDetection());
                    speedTracker.setTitle(bean.getPackageName());
                    selectedFilter = bean;
                    fid = bean.getPackageName();
                } else
                {
                    recordingManager.setFilterResource("", "", false);
                    speedTracker.setTitle("none");
                    selectedFilter = null;
                    fid = "none";
                }
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_CLICK", "CLICK_FACEMASK")
                        .putData("fid", fid)
                        .send();
                view.setPlaying(false, true);
            }
        });
    }

    /**
     * Clears the list and seeds one new open segment, keeping the rule that the list is never
     * empty.
     */
    private void resetSegments()
    {
        coverPath = null;
        segments.clear();
        MusicalSegmentVo musicalSegmentVo = new MusicalSegmentVo();
        segments.add(musicalSegmentVo);
    }

    /**
     * resetting blocks record-time callbacks until the next startRecording. The audio is restarted
     * from the current track before the recorder is reset, and every failure in between is only
     * printed.
     */
    private void resetRecording()
    {
        lastPosition = 0;
        try
        {
            if (livePreview != null)
            {
                livePreview.resetRecording();
            }
            resetting = true;
            recordedTimeNanos = 0;
            if (audioPlayer != null)
            {
                audioPlayer.playSafely(currentTrack, segmentDuration);
            }
            recordingManager.reset();
            view.recycle();
            // pauseCapture also runs here, so the view is unlocked and the backing player is
            // paused after the reset.
            pauseCapture();
            if (videoPlayer != null)
            {
                videoPlayer.reset();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops the open segment and reopens the one before it. For [0-3000, 3000-5000, 5000-open] the
     * result is [0-3000, 3000-open]; only the start time carries over to the reopened entry.
     */
    private void removeLastSegment()
    {
        // The index reported is the position of the open segment before removal, so two entries
        // report 1.
        int size = segments.size() - 1;
        String extra = musical.getExtInfo();
        String sessionId = "";
        if (StringUtils2.isNotBlank(extra))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(extra);
                sessionId = jsonObject.optString("session_id");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        new SUserEvent("USER_CLICK", "DELETE_LAST_SEGMENT", view.getState()).putData("session_id", sessionId).putData("segment_index", size).send();
        CoinsManager.getInstance().onSegmentDeleted();
        // With fewer than two entries nothing is removed and the size is only reported, so the
        // seed segment is never deleted.
        if (segments.size() < 2)
        {
            EventReporter.reportEmptyMusicalSegmentVo("musical_segment_size", "size:" + segments.size());
        } else
        {
            segments.remove(segments.size() - 1);
            MusicalSegmentVo musicalSegmentVo2 = segments.get(segments.size() - 1);
            MusicalSegmentVo musicalSegmentVo3 = new MusicalSegmentVo();
            musicalSegmentVo3.setStartTime(musicalSegmentVo2.getStartTime());
            segments.remove(musicalSegmentVo2);
            segments.add(musicalSegmentVo3);
        }
    }

    /**
     * Starts or resumes a take for the current recordType. If the limit is already reached, it
     * finishes the musical instead, so a take never goes past maxSegmentMillis.
     */
    private void startRecording()
    {
        try
        {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "RECORD").send();
            // Compares milliseconds: 60,000,000,000 ns becomes 60000, which reaches a 60000 ms
            // limit.
            if (recordedTimeNanos / 1000000 >= maxSegmentMillis)
            {
                finishRecording(false);
                view.setAutoPlay(false);
                recordingActive = false;
                pauseCapture();
                return;
            }
            // Clears the reset guard so that progress callbacks for this take update the position
            // again.
            resetting = false;
            view.showRecordingState(null);
            switch (recordType)
            {
            case 0:
            case 10:
            {
                // Types 0 and 10 record the microphone separately. The audio recorder is created
                // on the first take only, and its conversion callback later drives onAudioReady.
                if (!recordingManager.isAudioInitialized())
                {
                    initAudioRecording();
                }
                recordingManager.startRecord(false);
                break;
            }
            case 4:
            case 8:
            {
                // Duet types bring the video back to full alpha and call startRecord with true;
                // the other listed types pass false.
                setVideoVolume(true);
                recordingManager.startRecord(true);
                break;
            }
            case 1:
            case 5:
            case 2:
            case 3:
            {
                recordingManager.startRecord(false);
                break;
            }
            default:
                break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Set after the try block, so it is true whenever the early return above was not taken.
        recordingActive = true;
    }

    /**
     * Does nothing unless a tap is pending or a take is running. A release before the 250 ms timer
     * fires counts as a tap and calls showAd.
     */
    public void stopRecording()
    {
        if (pendingTap != null || pressing || touchRecording)
        {
            if (pendingTap != null && !pendingTap.isUnsubscribed())
            {
                pendingTap.unsubscribe();
            }
            pendingTap = null;
            if (!pressing && !touchRecording)
            {
                view.showAd();
            } else
            {
                view.setControls(pressing, recordingActive);
            }
            // Only an active take is paused and closed. The segment end is read from lastPosition
            // 50 ms later, so a time update delivered within that window is included.
            if (pressing || (touchRecording && recordingActive))
            {
                pauseCapture();
                mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        markSegmentEnd((int) (lastPosition / 1000000));
                    }
                }, 50);
            }
            // Both flags are cleared last so the checks above see the state the take had when it
            // stopped.
            pressing = false;
            touchRecording = false;
        }
    }

    /**
     * Starts listening for device orientation only while the musical has none. prepareView clears
     * it so the next take captures it again.
     */
    public void ensureMusicalId()
    {
        if (musical.getOrientation() == null)
        {
            OrientationUtils.listenOrientation(view.getActivity(), new OrientationUtils.OrientationCallback()
            {
                @Override
                public void onOrientation(int orientation)
                {
                    musical.setOrientation(Integer.valueOf(orientation));
                }
            });
        }
    }

    /**
     * Builds the recorder and its helpers for the current recordType. The players are created
     * before initRecorder because the recorder's ready callback resumes them.
     */
    public void prepareRecorder()
    {
        view.hideLoading();
        switch (recordType)
        {
        case 0:
        {
            initRecorder();
            initLiveMomentRecorder();
            break;
        }
        case 4:
        case 8:
        {
            initMediaProgress();
            initPlayer();
            initRecorder();
            break;
        }
        case 1:
        case 5:
        case 2:
        case 3:
        {
            initPlayer();
            initRecorder();
            initTrackPicker();
            break;
        }
        case 10:
        {
            initRecorder();
            initCaptionHelper();
            break;
        }
        default:
            break;
        }
    }

    public void focusAt(View view)
    {
        if (trackPicker != null)
        {
            trackPicker.showWaveform(view, false, 0);
        }
    }

    /**
     * Returns true only when a waveform was shown and has now been removed, and clears the view's
     * shuffle state at the same time.
     */
    public boolean dismissZoomOverlay()
    {
        if (trackPicker != null && trackPicker.hasWaveform())
        {
            trackPicker.removeWaveform();
            view.setShuffle(false);
            return true;
        }
        return false;
    }

    /**
     * True only when the camera reports a flash and faces back, so callers use it to decide
     * whether to offer the flash.
     */
    public boolean isBackCamera()
    {
        return flashAvailable && recordingManager != null && recordingManager.isFacingBack();
    }

    public long getMaxDuration()
    {
        return maxSegmentMillis;
    }

    public void setZoom(float scale)
    {
        if (recordingManager != null)
        {
            recordingManager.setCameraZoomDistance(scale);
        }
    }

    public ScaleGestureDetector bindZoomTouch(MotionEvent event)
    {
        if (recordingManager != null)
        {
            return recordingManager.bindZoomTouchEvent(event);
        }
        return null;
    }

    public int getRecordMode()
    {
        return recordType;
    }

    public void onSpeedSelected(int index, String newSpeed)
    {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CAPTURE_SPEED").putData("type", newSpeed).send();
        // The speed change also updates the players, the recorder and the current segment through
        // setRecordSpeed.
        setRecordSpeed(index);
    }

    /**
     * Switches to type 9 whether or not a live-moment recorder exists. Texture output and the live
     * recording only start when prepareRecorder built one, which it does for type 0.
     */
    public void enableLiveMoment()
    {
        new SUserEvent("USER_CLICK", "CLICK_LIVEMOMENT", view.getState()).send();
        recordType = 9;
        if (livePreview != null)
        {
            recordingManager.enableTextureOut(true);
            view.hideBars();
            livePreview.startRecording();
            recordingManager.setCameraCaptureEnabled(true);
        }
        EventLogger.logPageAction(view.getState(), "record_type", "MusicalTypeEnum:" + recordType);
    }

    /**
     * Starts the countdown and tags the current segment with the shoot method "timer"; without a
     * bound countdown nothing happens.
     */
    public void startTimer()
    {
        if (shutterButton != null)
        {
            shutterButton.start();
            segments.get(segments.size() - 1).setShootMethod("timer");
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "TIMER").putData("session_id", AppGlobals.uuid)
                    .putData("fid", speedTracker.getTitle()).putData("speed", Float.valueOf(speedTracker.getScale())).putData("camera_mode", speedTracker.getSubtitle()).send();
        }
    }

    /**
     * Routes camera preview frames into the live-moment manager. When it finishes, the result is
     * marked as create type 9 and goes through onSegmentFinished, which takes the recordType 9
     * branch.
     */
    private void initLiveMomentRecorder()
    {
        livePreview = new LiveMomentManager(view.getActivity(), previewWidth, previewHeight);
        recordingManager.setCameraPreviewCallback(livePreview);
        livePreview.setMomentManager(new MusLiveMomentManagerWithTex());
        livePreview.setListener(new LiveMomentManager.LiveMomentListener()
        {
            @Override
            public void onError(Exception e)
            {
            }

            @Override
            public void onFinished(final String tsPath)
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        musical.setMusicalCreateType(9);
                        onSegmentFinished(tsPath);
                        view.dismiss();
                    }
                });
                // Re-allows finishing 3 seconds after a live moment completes, matching
                // observeRecordFinished.
                mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        doneClicked = false;
                    }
                }, 3000);
            }

            @Override
            public void onFrameAdded()
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.pause();
                    }
                });
            }

            @Override
            public void onRenderStart()
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.resume();
                    }
                });
            }

            @Override
            public void onReset()
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.showTips();
                    }
                });
            }
        });
    }

    /**
     * Sets up the encoder to write to videoFile. A preview size of 0 falls back to 368 by 640, and
     * the listener keeps record time, resume and finish tied to the players and segments.
     */
    public void initRecorder()
    {
        RecordingSetting recordingSetting = new RecordingSetting();
        recordingSetting.setBitrate(1700000).setEncodingSize(previewWidth == 0 ? 368 : previewWidth, previewHeight == 0 ? 640 : previewHeight)
                .setPublishUrl(videoFile.getAbsolutePath()).setVideoQuality(1).setVideoFps(24);
        recordingManager.initializeRecorder(recordingSetting, new SoftEncodeRecordListener()
        {
            @Override
            public void onRecordError(int error)
            {
            }

            @Override
            public void onRecordFinished()
            {
                MusLogger.error("CapturePresenter", "onRecordFinished   ----- mBtnDoneClicked: " + doneClicked);
                // The encoder's finish only leads to onSegmentFinished when doneClicked is set,
                // which observeRecordFinished checks.
                observeRecordFinished();
            }

            @Override
            public void onRecordReady()
            {
                // The backing player starts when the encoder is ready, so that sound and picture
                // begin together.
                resumePlayers();
            }

            @Override
            public void onRecordReset()
            {
                MediaFiles.deleteFile(videoFile.getAbsolutePath());
            }

            @Override
            public void onRecordVideoInfo(int duration)
            {
            }

            @Override
            public void onUpdateRecordTime(int timeInMillis)
            {
                // Ignores updates that arrive after resetRecording until the next take starts.
                if (resetting)
                {
                    return;
                }
                // The time is converted to nanoseconds with a long factor: 15000 ms becomes
                // 15,000,000,000.
                recordedTimeNanos = timeInMillis * 1000 * 1000L;
                // Reaching the limit during an active take pins the position to the limit, stops
                // and finishes without the done button. For example 15020 ms against 15000 sets
                // lastPosition to 15,000,000,000.
                if (timeInMillis >= maxSegmentMillis && (pressing || touchRecording))
                {
                    lastPosition = maxSegmentMillis * 1000 * 1000;
                    view.setSeek(false, lastPosition);
                    stopRecording();
                    finishRecording(false);
                    view.setAutoPlay(false);
                } else
                {
                    lastPosition = recordedTimeNanos;
                    view.setSeek(false, recordedTimeNanos);
                }
            }

            @Override
            public void onRecordResumed(boolean success)
            {
                // On success the recorder resumes with the filter chosen last; otherwise only the
                // players are resumed.
                if (success)
                {
                    recordingManager.resumeRecord(selectedFilter);
                } else
                {
                    resumePlayers();
                }
            }
        });
    }

    /**
     * Watches the duet merge started by startDuetMerge. Progress goes to the view, success opens
     * the preview through saveMusical, and failure is only reported.
     */
    public void initMediaProgress()
    {
        progressMonitor = new DuetManager(view.getActivity());
        progressMonitor.setListener(new DuetManager.MediaProgressListener()
        {
            @Override
            public void onProgress(int progress)
            {
                if (isViewFinishing())
                {
                    return;
                }
                view.setMergeProgress(progress);
            }

            @Override
            public void onSuccess(String filePath)
            {
                new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                        .putData("media_progress_type", "duet")
                        .putData("is_success", ClickPosition.SUCCESS).send();
                saveMusical(filePath);
            }

            @Override
            public void onError(Exception ex, String filePath)
            {
                new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                        .putData("media_progress_type", "duet")
                        .putData("is_success", ClickPosition.FAILURE)
                        .putData("error", ex.getMessage()).send();
            }
        });
    }

    /**
     * true means the done button was pressed. false means the limit was reached, so the last
     * segment is closed at maxSegmentMillis. The segments are handed over before saveVideo, whose
     * finish callback goes on to onSegmentFinished.
     */
    public void finishRecording(boolean mBtnOKPressed)
    {
        pressing = false;
        doneClicked = true;
        logDoneEditing();
        view.setMergeProgress(0);
        if (mBtnOKPressed)
        {
            MusicalExifHolder.getInstance().markTempSegment(true);
        } else
        {
            MusicalExifHolder.getInstance().markTempSegment(false);
            // An empty list is reported, and no end time is set because there is no segment to
            // close.
            if (segments.isEmpty())
            {
                EventReporter.reportEmptyMusicalSegmentVo("musical_segment_size", "saveSize:0");
            } else
            {
                segments.get(segments.size() - 1).setEndTime(maxSegmentMillis);
            }
        }
        MusicalExifHolder.getInstance().setSegments(segments, musical.getMusicalCreateType());
        recordingManager.saveVideo();
        if (videoPlayer != null)
        {
            videoPlayer.pause();
        }
        if (audioPlayer != null)
        {
            audioPlayer.pause();
        }
    }

    /**
     * Stores the time of this click so logPreviewDuration can measure how long it took to reach
     * the preview.
     */
    public void logDoneEditing()
    {
        ShareTiming.lastTime = System.currentTimeMillis();
        new SUserEvent("USER_CLICK", "DONE_EDITING", view.getState())
                .putData("video_type", Integer.valueOf(musical.getDisplayMusicalType())).send();
    }

    /**
     * Type 10 renders the question card over the recorded video; the rendered path then goes
     * through exportAudioPath to the preview.
     */
    private void initCaptionHelper()
    {
        captionHelper = new QuestionCardRenderer();
        captionHelper.setCallback(new QuestionCardRenderer.RenderCallback()
        {
            @Override
            public void onRenderStart()
            {
            }

            @Override
            public void onRenderFinished(String savePath)
            {
                exportAudioPath(savePath);
            }
        });
    }

    /**
     * Only built when there is a track. Trimming resets the position to 0 and sets the new length
     * for the player and the limit.
     */
    private void initTrackPicker()
    {
        if (currentTrack != null)
        {
            trackPicker = new WaveformPresenter(view.getActivity(), currentTrack, segmentDuration);
            trackPicker.addWaveform();
            trackPicker.setTrimListener(new WaveformPresenter.TrimListener()
            {
                @Override
                public void onTrimmed(Track trackInfo)
                {
                    view.setShuffle(false);
                    // The new length is end minus start; a trim from 20000 to 35000 gives 15000
                    // ms.
                    segmentDuration = trackInfo.getAudioEndMs() - trackInfo.getAudioStartMs();
                    if (audioPlayer != null)
                    {
                        audioPlayer.play(trackInfo, segmentDuration);
                    }
                    currentTrack = trackInfo;
                    // The limit is the smaller of the trimmed length and the timeout from
                    // AppHostConfig.
                    maxSegmentMillis = (segmentDuration > AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync()) ? AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync()) : segmentDuration);
                    lastPosition = 0;
                    view.setSeek(true, 0L);
                }

                @Override
                public void onBeforeTrim()
                {
                    view.setShuffle(true);
                }
            });
        }
    }

    /**
     * Plays the duet source in the view's container. Its play state turns camera capture on and
     * off, and its length becomes both the segment length and the limit, except that the split
     * type uses 15000 ms.
     */
    private void initVideoPlayer()
    {
        videoPlayer = new MusVideoPlayerManager(view.getActivity(), view.getContainer(), sourceVideoFile.getAbsolutePath(), previewWidth, previewHeight);
        videoPlayer.setListener(new MusVideoPlayerManager.PlayStateListener()
        {
            @Override
            public void onPlayStateChanged(boolean playing)
            {
                recordingManager.setCameraCaptureEnabled(playing);
            }
        });
        videoPlayer.setMusic(musical);
        int duration = videoPlayer.getDuration();
        if (isSplitType())
        {
            duration = 15000;
        }
        segmentDuration = duration;
        maxSegmentMillis = duration;
    }

    /**
     * Sets the segment length and limit from the track and starts the audio; camera capture
     * follows the play state.
     */
    private void initAudioPlayer()
    {
        if (currentTrack != null)
        {
            // An untrimmed track, with start and end both 0, uses the file length clamped between
            // 2000 ms and the timeout; for example 1500 becomes 2000.
            if (currentTrack.getAudioStartMs() == 0 && currentTrack.getAudioEndMs() == 0)
            {
                if (audioDurationMs < 2000)
                {
                    segmentDuration = 2000;
                } else if (audioDurationMs > AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync()))
                {
                    segmentDuration = AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync());
                } else
                {
                    segmentDuration = audioDurationMs;
                }
            } else
            {
                // A trimmed track uses end minus start, capped at the timeout; for example 10000
                // to 40000 gives 30000 unless the timeout is lower.
                segmentDuration = ((currentTrack.getAudioEndMs() - currentTrack.getAudioStartMs()) > AppHostConfig.getRequestTimeout(isSplitType(),
                        musical.isLipSync()) ? AppHostConfig.getRequestTimeout(isSplitType(), musical.isLipSync()) : (currentTrack.getAudioEndMs() - currentTrack.getAudioStartMs()));
            }
            maxSegmentMillis = segmentDuration;
            // An existing player is reused, so calling this again only swaps the listener and
            // restarts playback.
            if (audioPlayer == null)
            {
                audioPlayer = new MusAudioPlayerManager(view.getActivity());
            }
            audioPlayer.setListener(new MusAudioPlayerManager.PlaybackListener()
            {
                @Override
                public void onPlayStateChanged(boolean playing)
                {
                    recordingManager.setCameraCaptureEnabled(playing);
                }

                @Override
                public void onProgress(int elapsedMs)
                {
                }
            });
            audioPlayer.play(currentTrack, segmentDuration);
        }
    }

    private void reportNullMusical()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // The caller's class name is added only when this activity was started for a result;
        // otherwise the event goes out with no parameters.
        if (view != null && view.getActivity() != null && view.getActivity().getCallingActivity() != null)
        {
            params.put("from", view.getActivity().getCallingActivity().getClassName());
        }
        EventLogger.logEventWithParams("EVENT_NULL_MUSICAL", params);
    }

    /**
     * Replaces the musical's whole ext info with a JSON object that holds only the new session id,
     * then saves the musical.
     */
    private void createSessionId()
    {
        String sessionId = UUID.randomUUID().toString();
        JSONObject sessionJson = new JSONObject();
        String extStr;
        try
        {
            sessionJson.put("session_id", sessionId);
            extStr = sessionJson.toString();
            if (musical != null)
            {
                musical.setExtInfo(extStr);
                DaoFactory.getFilterDao().save(musical);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void resolveRecordType()
    {
        // Musical type 3 is reset to 0 before the factory decides the record type; onClipSaved may
        // set 3 again later.
        if (musical.getMusicalType() == 3)
        {
            musical.setMusicalType(0);
        }
        recordType = MusicalFactory.getMusicalType(musical);
        // A factory result of 9 starts as type 0, so live-moment mode only begins through
        // enableLiveMoment.
        if (recordType == 9)
        {
            recordType = 0;
            musical.setMusicalCreateType(0);
        }
        if (view != null)
        {
            EventLogger.logPageAction(view.getState(), "record_type", "MusicalTypeEnum:" + recordType);
        }
    }

    private boolean isSplitType()
    {
        return recordType == 10;
    }

    private String getFaceFilterCertPath()
    {
        return !TextUtils.isEmpty(faceFilterCertificate) ? faceFilterCertificate : FaceResourceManager.getCertPath();
    }

    /**
     * A blank path makes a File that is not a regular file, so this returns false until a
     * certificate exists.
     */
    private boolean hasFaceFilterFile()
    {
        File certFile = new File(getFaceFilterCertPath());
        return certFile.isFile();
    }

    /**
     * Without a certificate file it waits for resource events and refreshes the filter state once
     * the certificate shows up; with one it refreshes beauty state at once. The filter list is
     * loaded only when it is missing or empty.
     */
    private void loadFaceFilters()
    {
        if (!hasFaceFilterFile())
        {
            addSubscription(EventBus.getInstance().toObservable(MusResourcesBean.class)
                    .subscribe(new SimpleSubscriber()
                    {
                        @Override
                        public void onNext(Object event1)
                        {
                            handleResources((MusResourcesBean) event1);
                        }

                        private void handleResources(MusResourcesBean resourcesBean)
                        {
                            if (FaceResourceManager.certExists())
                            {
                                faceFilterCertificate = FaceResourceManager.getCertPath();
                                updateBeautyState();
                                updateFaceFilterState();
                            }
                        }
                    }));
        } else
        {
            // The certificate file exists at this point, but its path is only stored again when
            // FaceResourceManager confirms it.
            if (FaceResourceManager.certExists())
            {
                faceFilterCertificate = FaceResourceManager.getCertPath();
            }
            updateBeautyState();
        }
        if (faceFilters == null || faceFilters.size() <= 0)
        {
            FaceFilterManager.loadFaceFilters().subscribe(new SimpleSubscriber()
            {
                @Override
                public void onNext(Object filters)
                {
                    handleFilters((ArrayList<FaceFilterBean>) filters);
                }

                private void handleFilters(ArrayList<FaceFilterBean> filters)
                {
                    faceFilters = filters;
                    updateFaceFilterState();
                }
            });
        } else
        {
            updateFaceFilterState();
        }
    }

    /**
     * Filters need both the certificate file and at least one filter. The filter manager is only
     * initialised then, and the view flag follows the same condition.
     */
    private void updateFaceFilterState()
    {
        boolean faceFilterBeauty = hasFaceFilterFile() && (faceFilters != null && faceFilters.size() > 0);
        if (faceFilterBeauty)
        {
            recordingManager.initializeFilterManager(view.getActivity(), getFaceFilterCertPath());
        }
        view.setMuted(faceFilterBeauty);
    }

    /**
     * Beauty needs the certificate file and face resources, and the view's visible flag follows
     * the same condition.
     */
    private void updateBeautyState()
    {
        boolean faceBeauty = hasFaceFilterFile() && FaceResourceManager.hasResources();
        if (faceBeauty)
        {
            recordingManager.initializeFilterManager(view.getActivity(), getFaceFilterCertPath());
        }
        view.setVisible(faceBeauty);
    }

    /**
     * Camera preview size comes from getPreviewSize. The encode size takes getBestSize with its
     * two entries swapped, index 1 as width and index 0 as height, each aligned by MacroBlock.
     */
    private void computeVideoSize()
    {
        int[] previewSize = VideoSizeCalculator.getPreviewSize();
        videoWidth = previewSize[0];
        videoHeight = previewSize[1];
        int[] size = VideoSizeCalculator.getBestSize();
        previewWidth = MacroBlock.alignToMacroBlock(size[1]);
        previewHeight = MacroBlock.alignToMacroBlock(size[0]);
    }

    /**
     * Gives 3 for the device model that DeviceUtils checks and -1 otherwise; restoreFromIntent
     * passes it to setCameraId.
     */
    private int getFrameRateFlag()
    {
        return DeviceUtils.isOppoR9s() ? 3 : -1;
    }

    /**
     * The work runs in the OnSubscribe body on an io thread and calls no subscriber methods. The
     * segment is only finished when doneClicked is set, and the flag is cleared again 3 seconds
     * later.
     */
    private void observeRecordFinished()
    {
        addSubscription(Observable
                .create(new Observable.OnSubscribe<Object>()
                {
                    @Override
                    public void call(Subscriber<? super Object> subscriber)
                    {
                        handleSubscribe(subscriber);
                    }

                    private void handleSubscribe(Subscriber<? super Object> subscriber)
                    {
                        if (doneClicked)
                        {
                            onSegmentFinished(videoFile.getAbsolutePath());
                            mainHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    doneClicked = false;
                                }
                            }, 3000);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .throttleFirst(1l, TimeUnit.SECONDS).subscribe(new SimpleSubscriber()));
    }

    /**
     * Frees the merge helper and then calls view.onLoad. exitWithVideo, processAndExport and
     * exportAudioPath call it before previewing.
     */
    private void releaseAndReset()
    {
        releaseProgressMonitor();
        if (view != null)
        {
            view.onLoad();
        }
    }

    private void releaseProgressMonitor()
    {
        if (progressMonitor != null)
        {
            progressMonitor.release();
            progressMonitor = null;
        }
    }

    /**
     * Frees the recorder and both players and deletes the segment files listed in the index,
     * together with the index itself. The players are set to null so that later calls skip them.
     */
    public void release()
    {
        recordingManager.release();
        if (livePreview != null)
        {
            livePreview.release();
        }
        if (audioPlayer != null)
        {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoPlayer != null)
        {
            videoPlayer.release();
            videoPlayer = null;
        }
        // A missing musical counts as no index path, so no file deletion is tried.
        String clientTsFilesPath = musical == null ? null : musical.getClientTsFilesPath();
        if (StringUtils2.isNotBlank(clientTsFilesPath))
        {
            MediaUtils.deleteListedFiles(clientTsFilesPath);
            MediaFiles.deleteFile(new File(clientTsFilesPath).getAbsolutePath());
            musical.setClientTsFilesPath(null);
        }
    }

    public void toggleFlash()
    {
        setFlash(!flashOn);
    }

    /**
     * Turning beauty on applies the built-in beauty template and marks the current segment
     * cosmetic "Y"; turning it off clears the filter and marks it "N". Either way any selected
     * face filter is forgotten.
     */
    public void toggleBeauty()
    {
        beautyEnabled = !beautyEnabled;
        if (beautyEnabled)
        {
            speedTracker.setTitle("face_beauty");
            recordingManager.setFilterResource(FaceResourceManager.resourceDir, "com.talnenia.lively.face_effect.TemplateV4___beauty", true);
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_FACEMASK").putData("fid", "face_beauty").send();
            segments.get(segments.size() - 1).setCosmetic("Y");
        } else
        {
            speedTracker.setTitle("none");
            recordingManager.setFilterResource("", "", false);
            segments.get(segments.size() - 1).setCosmetic("N");
        }
        selectedFilter = null;
        view.setPlaying(beautyEnabled, false);
    }

    /**
     * Runs only once until doneClicked is cleared again. A countdown take is stopped first, and
     * the speed index is saved on the musical before finishing.
     */
    public void doneAndSave()
    {
        if (!doneClicked)
        {
            view.setAutoPlay(false);
            if (pressing)
            {
                stopRecording();
            }
            doneClicked = true;
            musical.setRecordSpeedIndex(speedIndex);
            finishRecording(true);
        }
    }

    /**
     * Brings back the start-of-take state: position 0, the current speed applied again, and the
     * orientation cleared so ensureMusicalId records it again.
     */
    public void prepareView()
    {
        lastPosition = 0;
        view.setTimeout(recordType);
        setRecordSpeed(speedIndex);
        view.setSize(musical.isDuetWithMovie(), previewWidth, previewHeight);
        musical.setOrientation((Integer) null);
    }

    private void turnOffFlash()
    {
        setFlash(false);
    }

    /**
     * The flash and the view's buffering flag change only when a recorder exists; otherwise
     * flashOn is left as it was.
     */
    private void setFlash(boolean enableFlash)
    {
        if (recordingManager != null)
        {
            flashOn = enableFlash;
            recordingManager.setFlash(enableFlash);
            if (view != null)
            {
                view.setBuffering(enableFlash);
            }
        }
    }

    /**
     * The same zoomInSteps factor goes to the player, the recorder and the current segment, so an
     * index outside the array throws here. The tracker stores the speed the recorder reports back.
     */
    private void setRecordSpeed(int position)
    {
        EventLogger.logPageAction(view.getState(), "record_speed", "speedIndex:" + position);
        speedIndex = position;
        view.setRotation(speedIndex);
        setPlayerSpeed(AppHostConfig.zoomInSteps[speedIndex]);
        recordingManager.setRecordSpeed(AppHostConfig.zoomInSteps[speedIndex]);
        speedTracker.setScale(recordingManager.getRecordSpeed());
        segments.get(segments.size() - 1).setSpeed(AppHostConfig.zoomInSteps[speedIndex]);
    }

    /**
     * Sets the speed on the video player for a duet with movie and on the audio player otherwise,
     * logging an error if that player is missing.
     */
    private void setPlayerSpeed(float playSpeed)
    {
        if (musical.isDuetWithMovie())
        {
            if (videoPlayer != null)
            {
                videoPlayer.setPlaySpeed(playSpeed);
            } else
            {
                MusLogger.error("CapturePresenter", "Invalid Video player");
            }
        } else if (audioPlayer != null)
        {
            audioPlayer.setSpeed(playSpeed);
        } else
        {
            MusLogger.error("CapturePresenter", "Invalid Audio player");
        }
    }

    /**
     * Resumes whichever player backs the take; it is called when the encoder is ready and when
     * resuming the recorder fails.
     */
    private void resumePlayers()
    {
        if (musical.isDuetWithMovie())
        {
            if (videoPlayer != null)
            {
                videoPlayer.play();
            } else
            {
                MusLogger.error("CapturePresenter", "Invalid Video player");
            }
        } else if (audioPlayer != null)
        {
            audioPlayer.resume();
        } else
        {
            MusLogger.error("CapturePresenter", "Invalid Audio player");
        }
    }

    /**
     * Records the microphone to audioFile. When the file is converted, onAudioReady continues the
     * export for types 0 and 10.
     */
    private void initAudioRecording()
    {
        recordingManager.initializeAudio(audioFile.getAbsolutePath(), new AudioRecorderManager.RecordListener()
        {
            @Override
            public void onAudioRecordError()
            {
            }

            @Override
            public void onConvertFinished()
            {
                onAudioReady();
            }
        });
    }

    /**
     * True only for a loaded musical that is neither lip-sync nor the split type.
     */
    public boolean isRecordingAvailable()
    {
        return musical != null && (!musical.isLipSync() && !isSplitType());
    }

    /**
     * Stores the segment index path on the musical and sets the track end to its start plus the
     * real video length. The next step then depends on recordType.
     */
    public void onSegmentFinished(String path)
    {
        musical.setClientTsFilesPath(recordingManager.getTsIndexFileName());
        try
        {
            // For example a start of 5000 and a clip of 12000 ms give an end of 17000. A null
            // track or unreadable file is caught and leaves the track unchanged.
            int realDura = MediaUtils.getDuration(path);
            currentTrack.setAudioEndMs(realDura + currentTrack.getAudioStartMs());
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        switch (recordType)
        {
        case 1:
        case 2:
        case 5:
            exitWithVideo(path);
            break;
        case 4:
        case 8:
            startDuetMerge();
            break;
        case 0:
            // Types 0 and 10 only stop the recorder here; the export continues when the recorded
            // audio finishes converting and calls onAudioReady.
            recordingManager.stopRecord();
            break;
        case 10:
            recordingManager.stopRecord();
            break;
        case 3:
            exitWithVideo(path);
            break;
        case 9:
            onClipSaved(path);
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing without the merge helper, which only types 4 and 8 create. Fit-to-screen is
     * read only for a duet with movie that has a video player.
     */
    public void startDuetMerge()
    {
        if (progressMonitor != null)
        {
            progressMonitor.setSources(sourceVideoFile.getAbsolutePath(), videoFile.getAbsolutePath(), previewWidth, previewHeight);
            int duetMode = musical.isDuetWithMovie() ? 1 : 0;
            boolean fitIn = (duetMode == 1 && videoPlayer != null) ? videoPlayer.isFitToScreen() : false;
            progressMonitor.startDuet(duetMode, fitIn);
        }
    }

    /**
     * A normal musical becomes type 3 with create type 9, so saveAndPreview closes this screen
     * after opening the preview.
     */
    public void onClipSaved(String videoPath)
    {
        if (musical.isNormal())
        {
            musical.setMusicalType(3);
            musical.setMusicalCreateType(9);
        }
        saveAndPreview(videoPath);
    }

    private void exitWithVideo(String videoPath)
    {
        releaseAndReset();
        saveAndPreview(videoPath);
    }

    /**
     * Type 0 exports the video with the recorded audio, and type 10 first renders the question
     * card into a new file.
     */
    public void onAudioReady()
    {
        switch (recordType)
        {
        case 0:
            processAndExport(videoFile.getAbsolutePath());
            break;
        case 10:
        {
            File videoWithTextFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
            captionHelper.renderCard(view
                    .getActivity(), videoFile.getAbsolutePath(), videoWithTextFile
                    .getAbsolutePath(), musical.getQuestionContent(), previewWidth, previewHeight, audioFile);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Uses the recorded audio as the track. Takes over 15000 ms are merged with it on an io thread
     * before the preview opens; shorter takes go straight to saveAndPreview.
     */
    public void processAndExport(final String videoPath)
    {
        releaseAndReset();
        currentTrack.setLocalSongURL(audioFile.getAbsolutePath());
        // Converts nanoseconds to milliseconds: 20,000,000,000 gives 20000, which is over 15000,
        // so the merge branch runs.
        int totalDurationInMillis = (int) (lastPosition / 1000000);
        if (totalDurationInMillis > 15000)
        {
            addSubscription(Observable
                    .create(new Observable.OnSubscribe<String>()
                    {
                        @Override
                        public void call(Subscriber<? super String> subscriber)
                        {
                            handleSubscribe(subscriber);
                        }

                        private void handleSubscribe(Subscriber<? super String> subscriber)
                        {
                            File outputFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4");
                            ensureCoverImage(videoPath);
                            // Merges only when the audio file exists and is not empty; otherwise
                            // the unmerged video is passed on.
                            if (MediaFiles.fileExists(currentTrack.getLocalSongURL()) && new File(currentTrack.getLocalSongURL()).length() > 0)
                            {
                                // The audio is cut from its start time for end minus start
                                // milliseconds, and the result goes to a new file with a UUID
                                // name.
                                FFmpegUtils.mergeAudioVideo(videoPath, currentTrack.getLocalSongURL(), outputFile.getAbsolutePath(),
                                        currentTrack.getAudioStartMs(), currentTrack.getAudioEndMs() - currentTrack.getAudioStartMs(), 0);
                                subscriber.onNext(outputFile.getAbsolutePath());
                            } else
                            {
                                subscriber.onNext(videoPath);
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber()
                    {

                        @Override
                        public void onError(Throwable e)
                        {
                            view.hideControls();
                        }

                        @Override
                        public void onNext(Object s)
                        {
                            handleExport((String) s);
                        }

                        private void handleExport(String resultPath)
                        {
                            view.hideControls();
                            // The preview gets a placeholder musical built from the export, with
                            // the category and caption copied from the current musical.
                            Musical placeholder = MusicalFactory.createPlaceholderMusical(resultPath, false);
                            placeholder.setCategoryId(musical.getCategoryId());
                            placeholder.setCaption(musical.getCaption());
                            AppNavigator.openShootPreview(view.getActivity(), placeholder, originalTrack, currentTrack, coverPath);
                            logPreviewDuration();
                        }
                    }));
        } else
        {
            saveAndPreview(videoPath);
        }
    }

    public void saveMusical(String videoPath)
    {
        saveAndPreview(videoPath);
    }

    public void exportAudioPath(String videoPath)
    {
        releaseAndReset();
        currentTrack.setLocalSongURL(audioFile.getAbsolutePath());
        saveAndPreview(videoPath);
    }

    /**
     * The cover and movie path are set on an io thread, and the preview opens on the main thread
     * unless the screen is already finishing.
     */
    public void saveAndPreview(String videoPath)
    {
        Observable.just(videoPath)
                .map(new Func1<String, Musical>()
                {
                    @Override
                    public Musical call(String path1)
                    {
                        return handleMap(path1);
                    }

                    private Musical handleMap(String path1)
                    {
                        ensureCoverImage(path1);
                        musical.setLocalMovieUrl(path1);
                        return musical;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber()
                {
                    @Override
                    public void onNext(Object o1)
                    {
                        handleMusical((Musical) o1);
                    }

                    private void handleMusical(Musical musical)
                    {
                        super.onNext(musical);
                        if (isViewFinishing())
                        {
                            return;
                        }
                        AppNavigator.openShootPreviewWithFrame(view.getActivity(), musical, originalTrack, currentTrack, coverPath);
                        logPreviewDuration();
                        // Live-moment results, with create type 9, also close this screen after
                        // the preview opens.
                        if (musical.getMusicalCreateType() == 9)
                        {
                            view.finish();
                        }
                    }
                });
    }

    /**
     * A thumbnail is extracted only when the stored cover file is missing, so the first cover is
     * kept for later exports.
     */
    private void ensureCoverImage(String videoPath)
    {
        if (!MediaFiles.fileExists(coverPath))
        {
            coverPath = FfmpegEditor.extractThumbnail(videoPath);
        }
    }

    private void logPreviewDuration()
    {
        // Reports 0 when no done click was recorded; otherwise it reports the milliseconds since
        // logDoneEditing, for example 1200.
        long duration = ShareTiming.lastTime == 0 ? 0 : (System.currentTimeMillis() - ShareTiming.lastTime);
        new SSystemEvent("SYS_RESPONSE", "EDIT_TO_PREVIEW_DURATION")
                .putData("duration", Long.valueOf(duration))
                .putData("video_type", Integer.valueOf(musical.getDisplayMusicalType()))
                .send();
        if (!isViewFinishing())
        {
            view.hideControls();
        }
    }

    /**
     * A duet with movie gets the video player. Otherwise the video container is hidden and the
     * audio player plays the track.
     */
    private void initPlayer()
    {
        if (musical.isDuetWithMovie())
        {
            initVideoPlayer();
        } else
        {
            view.getContainer().setVisibility(View.GONE);
            initAudioPlayer();
        }
    }

}
