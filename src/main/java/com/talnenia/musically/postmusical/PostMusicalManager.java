/*
 * Runs the post pipeline for a recorded musical. checkAndPost validates the video, caption, song
 * and artist, and reports the outcome through ResultCallback. startPost then works on a background
 * task, either going straight to upload (silent) or passing through color filter, frame extraction
 * and audio mixing before upload. Each stage is a worker whose completion callback starts the next
 * stage and whose error callback goes to postFail, and each worker is released a minute later.
 * Export settings must be applied through applyPostParams before startPost. Progress, cover and
 * result go to a static listener shared by all instances, and a static flag reports whether a post
 * is running.
 */
package com.talnenia.musically.postmusical;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.CommonErrorAction;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import android.util.LongSparseArray;

import java.io.File;
import java.util.Date;

import app.media.LongHolder;
import app.media.BusMessages;
import app.media.SimpleSubscriber;
import app.media.AppEventBus;
import app.media.BackgroundTask;
import app.media.MediaFiles;
import app.media.MusLogger;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.DiscoverNavigator;
import app.media.EmptyStub;
import app.media.MusicalAddedEvent;
import app.media.DaoFactory;
import app.media.ConfirmDialogHelper;
import app.media.RetrofitApiClient;
import app.media.PlaybackListener;
import app.media.ExportParams;
import app.media.MusicalPersister;
import app.media.MusicalPostSnackbar;
import app.media.AppNavigator;
import app.media.ArtistBlacklist;
import app.media.MusicalDialogs;
import app.media.MusicalFactory;
import app.media.ResponseListener;
import app.media.AudioVideoMixer;
import app.media.BaseWorker;
import app.media.FrameExtractor;
import app.media.PreviewHelper;
import app.media.VideoFilterTask;
import app.media.VideoUploadTask;
import app.media.MusicalPlayEvent;

public class PostMusicalManager {
    private static final String TAG = "PostBe";
    private Context context;
    /**
     * Filled only by applyPostParams; sourcePath feeds the audio mixer and targetPath the frame
     * extractor's webp output path.
     */
    private String sourcePath;
    private String targetPath;
    /**
     * Passed to the color filter and also decides forced frame extraction: any nonzero value makes
     * the extractor re-extract.
     */
    private int filterMode;
    private float volume;
    /**
     * Handed to MusicalPersister only when a failed upload saves the draft.
     */
    private boolean keepLocal;

    public PostMusicalManager(Context context) {
        this.context = context;
    }

    /**
     * Copies export settings into fields read later by the pipeline stages; call it before
     * startPost, otherwise those stages see the default null and zero values.
     */
    public void applyPostParams(ExportParams exportParams) {
        this.sourcePath = exportParams.getFilePath();
        this.targetPath = exportParams.getTitle();
        this.filterMode = exportParams.getMode();
        this.volume = exportParams.getVolume();
        this.audioMode = exportParams.getQuality();
        this.keepLocal = exportParams.isEnabled();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Checked by processVideoAudio: when true the mixing stage is skipped and the frame stage
     * leads straight to upload. Starts false.
     */
    private boolean audioDone = false;
    private int audioMode;

    /**
     * Moves cover updates onto the main thread from the background task that startPost uses.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the verdict of checkAndPost: true only when every check and the artist blacklist
     * pass.
     */
    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Runs the pre-post checks in order and stops at the first failing one, showing its dialog and
     * reporting false. Nothing runs at all when callback is null. A true result arrives later,
     * asynchronously, from the artist blacklist check; openPage only controls whether confirming a
     * dialog opens the preview page.
     */
    public void checkAndPost(final Musical musical, final Track track, final boolean openPage, final ResultCallback callback) {
        if (null != callback) {
            if (null == musical) {
                MusicalDialogs.showDamagedVideoError(context, musical, track, "checkSourceBeforePost -- musical == null");
                callback.onResult(false);
                return;
            }

            if (null == track) {
                MusicalDialogs.showSongNeededWarning(context);
                callback.onResult(false);
                return;
            }

            // A blank path and a path to a missing file are both treated as a damaged video.
            if (StringUtils3.isBlank(musical.getLocalMovieUrl())) {
                MusicalDialogs.showDamagedVideoError(context, musical, track, "checkSourceBeforePost -- localMovieURL blank");
                callback.onResult(false);
                return;
            }

            File videoFile = new File(musical.getLocalMovieUrl());
            if (!videoFile.exists()) {
                MusicalDialogs.showDamagedVideoError(context, musical, track, "checkSourceBeforePost -- !videoFile.exists()");
                callback.onResult(false);
                return;
            }

            // With no caption, show-type musicals are blocked, variant musicals get a dialog that
            // can open the post page, and any other type continues without a caption.
            if (StringUtils2.isBlank(musical.getCaption())) {
                if (MusicalFactory.isShowMusical(musical)) {
                    MusicalDialogs.showPhotoStoryAlert(context);
                    callback.onResult(false);
                    return;
                }
                else if (MusicalFactory.isVariantMusical(musical)) {
                    ConfirmDialogHelper.ConfirmListener confirmListener = new ConfirmDialogHelper.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            if (openPage) {
                                openPostPage(musical, track);
                            }
                        }

                        @Override
                        public void onNegative() {
                        }
                    };
                    MusicalDialogs.showSlideShowCaptionAlert(context, confirmListener);
                    // Reports false even if the user confirms; confirming only navigates to the
                    // post page.
                    callback.onResult(false);
                    return;
                }
            }

            // Song and artist checks come last; the callback outcome then depends on the blacklist
            // result.
            if (checkSongNeeded(musical, track, openPage)) {
                checkAndCacheTrack(track, callback);
            }
            else {
                callback.onResult(false);
            }
        }
    }

    /**
     * Returns true without any dialog when the musical is a long video or a story, or when the
     * track's local song file exists with a size above zero. Otherwise it shows a song-needed
     * dialog and returns false.
     */
    private boolean checkSongNeeded(final Musical musical, final Track track, final boolean openPage) {
        String songNeededWarning;

        if (!musical.isLongVideo() && !musical.isStory() && !(MediaFiles.fileExists(track.getLocalSongURL()) && new File(track.getLocalSongURL()).length() > 0L)) {
            songNeededWarning = context.getString(R.string.musically_song_needed_warning);
        }
        else {
            return true;
        }

        // These type checks are not exclusive; each later match overwrites the message, so a
        // musical that is both a slideshow and a photo story gets the photo story warning.
        if (musical.isLiveMoment()) {
            songNeededWarning = context.getString(R.string.song_needed_warning);
        }

        if (musical.isSlideShow()) {
            songNeededWarning = context.getString(R.string.slideshow_song_needed_warning);
        }

        if (musical.isPhotoStory()) {
            songNeededWarning = context.getString(R.string.photomoment_song_needed_warning);
        }

        ConfirmDialogHelper.ConfirmListener confirmListener = new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                if (openPage) {
                    openPostPage(musical, track);
                }
            }

            @Override
            public void onNegative() {
            }
        };

        MusicalDialogs.showSongNeededDialog(getContext(), songNeededWarning, confirmListener);
        return false;
    }

    /**
     * Long content opens the preview with a frame; anything else opens the no-frame preview.
     */
    private void openPostPage(final Musical musical, final Track track) {
        if (musical.isLongContent()) {
            AppNavigator.openPreview(getContext(), musical, track, true);
        }
        else {
            AppNavigator.openPreviewNoFrame(getContext(), musical, track, true);
        }
    }

    /**
     * The blacklist filter reports asynchronously through the listener; a banned artist shows the
     * banned dialog and reports false, otherwise it reports true.
     */
    private void checkAndCacheTrack(final Track track, final ResultCallback callback) {
        ArtistBlacklist artistBlacklist = new ArtistBlacklist();
        artistBlacklist.setListener(new ArtistBlacklist.BlacklistListener() {
            @Override
            public void onResult(boolean isBanned) {
                if (isBanned) {
                    ArtistBlacklist.showBannedDialog(context, false);
                    callback.onResult(false);
                }
                else {
                    callback.onResult(true);
                }
            }
        });
        artistBlacklist.setTrack(track);
        artistBlacklist.filter(true);
    }

    /**
     * Marks the post as running and records silent mode before the work starts, so isPosting and
     * postProgress see them from the first callback. Silent posts go straight to upload; others
     * run filter, frame, audio, then upload, each stage started from the previous stage's
     * completion callback.
     */
    public void startPost(final Musical musical, final Track track, final boolean silent) {
        postInProgress = true;
        silentPost = silent;

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                showCoverFromMusical(musical);

                if (silent) {
                    processPostMusical(musical, track);
                }
                else {
                    processColorFilter(musical, track);
                }
            }
        });
    }

    /**
     * Shows the existing cover early on the main thread, only if the frame file already exists;
     * the frame stage may show a newer one later.
     */
    private void showCoverFromMusical(final Musical musical) {
        if (MediaFiles.fileExists(musical.getLocalFrameUrl())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    postShowCover(musical.getLocalFrameUrl());
                }
            });
        }
    }

    /**
     * First stage of the full pipeline, reporting progress as type 0.
     */
    private void processColorFilter(final Musical musical, final Track track) {
        MusLogger.info(TAG, "processColorFilter");

        final VideoFilterTask videoFilterTask = new VideoFilterTask();
        videoFilterTask.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object response, int phase) {
            }

            @Override
            public void onStatus(int progress) {
                postProgress(0, progress);
            }

            // Stage completion arrives through onFailure here and in the other stages, while
            // onSuccess is left empty; it starts the frame stage and schedules this worker's
            // release.
            @Override
            public void onFailure(Object response, int phase) {
                MusLogger.info(TAG, "processColorFilter complete");
                processFrame(musical, track);
                scheduleDelayedCancel(videoFilterTask);
            }

            @Override
            public void onError(int reason, MusResponse response, String errorMsg, Exception e) {
                MusLogger.info(TAG, "processColorFilter error errorMsg=" + errorMsg);
                postFail(musical, track, false);
                scheduleDelayedCancel(videoFilterTask);
            }
        });

        // configure must precede onStart so the worker runs with the current filter mode.
        videoFilterTask.configure(filterMode, musical);
        videoFilterTask.onStart();
    }

    /**
     * Second stage, progress type 2; it produces the frame that is then shown as the cover.
     */
    private void processFrame(final Musical musical, final Track track) {
        MusLogger.info(TAG, "processFrame");

        final FrameExtractor frameExtractor = new FrameExtractor();
        frameExtractor.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object response, int phase) {
            }

            @Override
            public void onStatus(int progress) {
                postProgress(2, progress);
            }

            @Override
            public void onFailure(Object response, int phase) {
                MusLogger.info(TAG, "processFrame complete");

                if (StringUtils3.isNotBlank(musical.getLocalFrameUrl())) {
                    postShowCover(musical.getLocalFrameUrl());
                }

                // A completion phase of 1 makes the mixer override; any other phase leaves that to
                // the mash-up check in the mixer setup.
                boolean override = (phase == 1);

                processVideoAudio(musical, track, override);

                scheduleDelayedCancel(frameExtractor);
            }

            @Override
            public void onError(int reason, MusResponse response, String errorMsg, Exception e) {
                MusLogger.info(TAG, "processFrame error errorMsg=" + errorMsg);
                postFail(musical, track, false);
                scheduleDelayedCancel(frameExtractor);
            }
        });

        frameExtractor.setWebpPath(targetPath);
        frameExtractor.setSeekTime(volume);
        // Any nonzero filter mode forces a fresh frame, e.g. mode 0 gives false and mode 2 gives
        // true.
        frameExtractor.setForceExtract(filterMode != 0);
        frameExtractor.setMusical(musical);
        frameExtractor.onStart();
    }

    /**
     * Third stage, progress type 1; when audioDone is set it is skipped and upload starts
     * directly.
     */
    private void processVideoAudio(final Musical musical, final Track track, boolean override) {
        MusLogger.info(TAG, "processVideoAudio");

        if (audioDone) {
            processPostMusical(musical, track);
        }
        else {
            final AudioVideoMixer audioVideoMixer = new AudioVideoMixer();
            audioVideoMixer.setCallback(new ResponseListener() {
                @Override
                public void onSuccess(Object response, int phase) {
                }

                @Override
                public void onStatus(int progress) {
                    postProgress(1, progress);
                }

                @Override
                public void onFailure(Object response, int phase) {
                    MusLogger.info(TAG, "processVideoAudio complete");
                    processPostMusical(musical, track);
                    scheduleDelayedCancel(audioVideoMixer);
                }

                @Override
                public void onError(int reason, MusResponse response, String errorMsg, Exception e) {
                    MusLogger.info(TAG, "processVideoAudio error errorMsg=" + errorMsg);
                    postFail(musical, track, false);
                    scheduleDelayedCancel(audioVideoMixer);
                }
            });

            // The override flag is true if the frame stage asked for it or if the musical is a
            // mash-up.
            audioVideoMixer.setup(sourcePath, musical, track, audioMode, override || MusicalFactory.isMashUpMusical(musical));
            audioVideoMixer.onStart();
        }
    }

    /**
     * Final stage, progress type 3, also used directly by silent posts. Its onSuccess tells the
     * listener through onPaused; its completion carries the posted Musical that postComplete works
     * on.
     */
    private void processPostMusical(final Musical musical, final Track track) {
        MusLogger.info(TAG, "processPostMusical");

        // 接着进行最后的上传任务
        final VideoUploadTask videoUploadTask = new VideoUploadTask(context, musical, track);
        videoUploadTask.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object response, int phase) {
                notifyPostStart();
            }

            @Override
            public void onStatus(int progress) {
                postProgress(3, progress);
            }

            @Override
            public void onFailure(Object response, int phase) {
                MusLogger.info(TAG, "processPostMusical complete");
                // The completion response, cast to Musical, replaces the local musical for the
                // rest of the success path.
                postComplete((Musical) response);
                scheduleDelayedCancel(videoUploadTask);
            }

            @Override
            public void onError(int reason, MusResponse response, String errorMsg, Exception e) {
                MusLogger.info(TAG, "processPostMusical error errorMsg=" + errorMsg);
                // Only upload errors go through the common error handler and ask postFail to save
                // the draft; earlier stage errors do neither.
                new CommonErrorAction(context).handleError(e);
                postFail(musical, track, true);
                scheduleDelayedCancel(videoUploadTask);
            }
        });
        videoUploadTask.onStart();
    }

    private void notifyPostStart() {
        if (null != postListener) {
            postListener.onPaused();
        }
    }

    /**
     * Ends a failed post. needSave is true only for upload errors, and silent posts never save.
     * The failure UI appears only when a listener is registered; postInProgress is cleared in
     * every case.
     */
    private void postFail(Musical musical, Track track, boolean needSave) {
        MusLogger.info(TAG, "postFail,needSave=" + needSave);

        // A missing create date is set to now, so the saved or shown musical has one.
        if (null == musical.getCreateDate()) {
            musical.setCreateDate(new Date());
        }

        if (needSave && !silentPost) {
            PreviewHelper.linkTrackToMusical(track, musical);
            MusicalPersister.persist(musical, track, keepLocal);
        }

        if (null != postListener) {
            // Local or private online musicals get a snackbar; others get a got-it dialog on the
            // current activity, skipped if there is none or it is finishing.
            if (musical.isLocalOrPrivateOnline()) {
                MusicalPostSnackbar.showPostFailed(musical);
            }
            else {
                Activity activity = MusicallyApplication.getInstance().getCurrentActivity();

                if (activity != null && !activity.isFinishing()) {
                    String title = activity.getString(R.string.post_upload_save_failed_title);
                    String message = activity.getString(R.string.post_upload_save_failed_message);
                    MusicalDialogs.showGotItDialog(activity, title, message);
                }
            }

            postListener.onSaveFinished();
        }

        // Publishing happens after the listener is told the save finished, and only when the draft
        // was saved.
        if (needSave && !silentPost) {
            publishMusicalUpdate(musical);
            AppEventBus.getDefault().post(new EmptyStub());
        }

        postInProgress = false;
    }

    /**
     * Static, so one listener receives cover, progress and result events from every manager
     * instance; it is set through setPostListener.
     */
    private static PlaybackListener postListener;

    private boolean silentPost;

    private void postShowCover(String coverUrl) {
        MusLogger.info(TAG, "postShowCover coverUrl:" + coverUrl);

        if (StringUtils3.isNotBlank(coverUrl) && postListener != null) {
            postListener.onMessage(coverUrl);
        }
    }

    /**
     * Forwards stage progress with its stage type. In silent mode only the upload stage runs, and
     * its value is rescaled: 80 maps to 0, 90 to 50 and 100 to 100.
     */
    private void postProgress(int type, int value) {
        MusLogger.info(TAG, "postProgress type:" + type + " value:" + value);

        if (postListener != null) {
            if (silentPost) {
                postListener.onSaveProgress(type, (value - 80) * 5, true);
            }
            else {
                postListener.onSaveProgress(type, value, true);
            }
        }
    }

    /**
     * Finishes a successful post. File deletion and category or tag binding run on a background
     * task, while events, listener and snackbar updates run on the calling thread.
     */
    private void postComplete(final Musical musical) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                PreviewHelper.deleteMusicalFiles(musical);

                // Category musicals with a server id bind their category now; previewable ones
                // record the id for a later bind; stories are only saved.
                if (musical.hasCategory()) {
                    Long musicalId = musical.getMusicalId();

                    if (musicalId != null) {
                        saveCategoryAndBindTag(musical, musical.getCategoryId(), musicalId);
                    }
                }
                else if (PreviewHelper.canPreviewWith(musical, true)) {
                    recordBindTag(musical, musical.getMusicalId());
                }
                else if (musical.isStory()) {
                    DaoFactory.getFilterDao().save(musical);
                }
            }
        });

        // These events and the listener update go out only while a listener is registered; the
        // success snackbar and play event are posted regardless.
        if (postListener != null) {
            AppEventBus.getDefault().post(new BusMessages.ActionResultEvent(musical, 1));

            publishMusicalUpdate(musical);

            if (silentPost) {
                // Silent posts also broadcast the local id wrapped in a LongHolder.
                AppEventBus.getDefault().post(new LongHolder(musical.getId()));
            }

            postListener.onMusicalUpdated(musical);
        }

        MusicalPostSnackbar.showPostSuccess(musical);
        postInProgress = false;
        AppEventBus.getDefault().post(new MusicalPlayEvent(musical));
    }

    /**
     * Static, so isPosting reports a post started by any instance; set in startPost and cleared in
     * postComplete and postFail.
     */
    private static boolean postInProgress;

    public static boolean isPosting() {
        return postInProgress;
    }

    public static void setPostListener(PlaybackListener listener) {

        postListener = listener;
    }

    /**
     * Releases the worker after 60000 ms (one minute) on a background task, not inside its own
     * callback.
     */
    private void scheduleDelayedCancel(final BaseWorker worker) {
        BackgroundTask.executeDelayed(new Runnable() {
            @Override
            public void run() {
                worker.release();
            }
        }, 60000L);
    }

    /**
     * Both caches are keyed by the musical's index time in milliseconds: tagIdCache holds a server
     * musical id waiting for a category, and bindCountCache holds a value used as a category id
     * waiting for a musical id.
     */
    private static final LongSparseArray<Long> tagIdCache = new LongSparseArray<>();
    private static final LongSparseArray<Integer> bindCountCache = new LongSparseArray<>();

    /**
     * Pairs a musical id with a category for the same index time. If a category is already cached
     * for that time, it binds immediately and drops the entry; otherwise it caches the musical id.
     * It is synchronized on the class so the two static caches change together, and a null musical
     * or index time does nothing.
     */
    public synchronized static void recordBindTag(Musical musical, Long musicalId) {
        if (null != musical && musical.getIndexTime() != null) {
            Integer categoryId = bindCountCache.get(musical.getIndexTime().getTime());

            if (categoryId == null) {
                tagIdCache.put(musical.getIndexTime().getTime(), musicalId);
            }
            else {
                saveCategoryAndBindTag(musical, Integer.parseInt(categoryId.toString()), musicalId);
                bindCountCache.remove(musical.getIndexTime().getTime());
            }
        }
    }

    /**
     * Stores the category and server id on the musical, saves it and publishes the update. Only
     * for a positive category does it call the bind-tag endpoint, and only when DiscoverNavigator
     * supplies a valid base URL and path; the response is not acted on.
     */
    private static void saveCategoryAndBindTag(Musical musical, int categoryId, long musicalId) {
        musical.setCategoryId(categoryId);
        musical.setMusicalId(musicalId);
        DaoFactory.getFilterDao().save(musical);
        publishMusicalUpdate(musical);

        if (categoryId > 0) {
            BaseNavigateResult navigateResult = DiscoverNavigator.getBindTagResult();

            if (!com.talnenia.musically.network.navigate.BaseNavigateResult.isInvalid(navigateResult)) {
                RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                        .bindTagToMusical(navigateResult.getPath(), musicalId, categoryId, "")
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object response) {
                                handleResponse((MusResponse) response);
                            }

                            public void handleResponse(MusResponse<Boolean> response) {
                            }
                        });
            }
        }
    }

    /**
     * Broadcasts a MusicalAddedEvent of type 1 carrying the musical and its local id; used after
     * failed saves, category saves and successful posts.
     */
    private static void publishMusicalUpdate(Musical musical) {
        final MusicalAddedEvent musicalAddedEvent = new MusicalAddedEvent();
        musicalAddedEvent.setId(musical.getId());
        musicalAddedEvent.setType(1);
        musicalAddedEvent.setMusical(musical);
        AppEventBus.getDefault().post(musicalAddedEvent);
    }
}
