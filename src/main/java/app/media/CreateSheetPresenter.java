/*
 * Drives a bottom sheet offering three actions (shoot, pick music, import) and reacts to the
 * user's choice. show() builds the dialog once and displays it when the activity is alive. When
 * autoPoll is set, show() also starts a MediaScanner whose callbacks clear, fill and refresh the
 * dialog's video thumbnails, and dismissing the dialog cancels that scan. A subscription made at
 * construction listens for MediaVideoEvent posts and routes each video to the editor, or through
 * LongVideoExporter when its duration exceeds 15 * 1000. The exporter exists only when the
 * three-argument constructor supplied a LoadingSheetHost, so the long-video path and the three
 * import methods at the end need that constructor.
 */
package app.media;

import android.content.DialogInterface;
import android.view.View;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CreateSheetPresenter implements DialogInterface.OnDismissListener, MediaScanner.ScanListener {

    private BaseFragmentActivity activity;
    /**
     * Null until startPolling first runs; each startPolling call replaces it with a new scanner.
     */
    private MediaScanner pollTimer;
    /**
     * Built on the first show() and reused afterwards, so only the click listener from that first
     * call is ever attached.
     */
    private PickShootImportDialog sheetDialog;
    /**
     * Set only by the three-argument constructor; it receives step 0 when a long video starts
     * exporting.
     */
    private LoadingSheetHost loadingHost;
    /**
     * Created only together with loadingHost, using its loading view; isImportReady, resetImport
     * and setImportListener all delegate to it.
     */
    private LongVideoExporter videoImporter;
    /**
     * When true, show() starts a thumbnail scan, and the flag is also passed to the dialog.
     */
    private boolean autoPoll = true;

    public CreateSheetPresenter(BaseFragmentActivity activity, boolean autoPoll) {
        this.activity = activity;
        this.autoPoll = autoPoll;

        // Subscribing in the constructor means handleImportedVideo can run before show() is ever
        // called.
        subscribeVideoEvent();
    }

    public CreateSheetPresenter(BaseFragmentActivity activity, boolean autoPoll,
                                LoadingSheetHost loadingHost) {
        this(activity, autoPoll);
        this.loadingHost = loadingHost;
        // loadingHost is dereferenced here, so this constructor needs a non-null host.
        videoImporter = new LongVideoExporter(activity, this.loadingHost.getLoadingView(), false);
    }

    public void show() {

        // Each tap first dismisses the sheet, which runs onDismiss and cancels any scan, then
        // dispatches on the view id; any other id only dismisses.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                final int id = v.getId();
                switch (id) {
                    case R.id.pop_shoot_part:
                        shootVideo();
                        break;
                    case R.id.pop_music_part:
                        pickMusic();
                        break;
                    case R.id.pop_import_part:
                        importFromLibrary();
                        break;
                    default:
                        break;
                }
            }
        };

        if (sheetDialog == null) {
            sheetDialog = new PickShootImportDialog(activity, autoPoll, clickListener);
            sheetDialog.resetThumbs();
            // Registering this presenter ties every dismissal to cancelling the scanner in
            // onDismiss.
            sheetDialog.setOnDismissListener(this);
        }

        // Display is skipped for a null or finishing activity, but the autoPoll check below still
        // runs in either case.
        if (activity == null || activity.isFinishing()) {
            // nothing
        } else {
            // A failed show() leaves no trace, and polling still starts afterwards.
            try {
                sheetDialog.show();
            } catch (Exception e) {
                // Ignore all crashes
            }
        }

        if (autoPoll) {
            startPolling();
        }
    }

    private void shootVideo() {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "CLICK_SHOOT_FIRST").send();
        UmengEventTracker.getInstance().trackShootFirst(activity);

        int openTime = MusicallyApplication.getInstance().getBadgeCount();
        // Only a badge count of exactly 0 posts ShootFirstEvent; any other value skips the post.
        if (openTime == 0) {
            EventBus.getInstance().post(new ShootFirstEvent());
        }

        // init("tab_bar") comes before setSource here, as it does in pickMusic and in both import
        // branches.
        MusicalExifHolder.getInstance().init("tab_bar");
        MusicalExifHolder.getInstance().setSource("shoot_first");

        // The same fresh Track goes to both the factory and the navigator, so the recorder gets
        // the instance the musical was built from.
        Track track = new Track();
        Musical musical = MusicalFactory.createOriginalSoundMusical(track, AppGlobals.getContext());
        AppNavigator.openRecordPermitted(activity, musical, track);
    }

    /**
     * Unlike the other two actions, this path does not touch MusicalExifHolder.
     */
    private void importFromLibrary() {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "CLICK_FROM_LIBRARY").send();
        AppNavigator.openVideoImportDefault(activity);
    }

    private void pickMusic() {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "CLICK_PICK_MUSIC").send();

        UmengEventTracker.getInstance().trackPickMusic(activity);

        MusicalExifHolder.getInstance().init("tab_bar");
        MusicalExifHolder.getInstance().setSource("pick_music");
        AppNavigator.openLocalMedia(activity);
    }

    /**
     * The new scanner reports back through the four ScanListener callbacks below, with this
     * presenter as the listener.
     */
    private void startPolling() {
        pollTimer = new MediaScanner(activity, this);
        pollTimer.scanVideosByDate(4000, 5 * 60 * 1000, 10);
    }

    /**
     * Clears the current thumbnails when a count arrives, so the batches that follow start from
     * empty. This is skipped when the activity reports it finished on pause; total is unused.
     */
    @Override
    public void onTotalCounted(MediaScanner.ScanListener sender, int total) {
        if (!activity.isFinishedOnPause()) {
            if (sheetDialog != null) {
                sheetDialog.clearVideos();
            }
        }
    }

    /**
     * Appends each batch to the dialog without any activity check; index is unused.
     */
    @Override
    public void onBatchReady(MediaScanner.ScanListener sender, int index,
                             List<MediaVideo> videos) {
        if (sheetDialog != null) {
            sheetDialog.addVideos(videos);
        }
    }

    /**
     * Refreshes the thumbnails on the UI thread once scanning ends, unless the activity reports it
     * finished on pause.
     */
    @Override
    public void onFinished(MediaScanner.ScanListener sender, int total) {
        if (!activity.isFinishedOnPause()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sheetDialog != null) {
                        sheetDialog.refreshVideos();
                    }
                }
            });
        }
    }

    /**
     * Thumbnails already added stay as they are when the scan fails.
     */
    @Override
    public void onError(MediaScanner.ScanListener sender, Exception error) {
        // nothing
    }

    /**
     * pausePolling and resumePolling do nothing until startPolling has created a scanner.
     */
    public void pausePolling() {
        if (pollTimer != null) {
            pollTimer.pause();
        }
    }

    public void resumePolling() {
        if (pollTimer != null) {
            pollTimer.resume();
        }
    }

    /**
     * Runs on every dismissal, including the one each sheet tap triggers, so every tap ends any
     * running scan.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    private void subscribeVideoEvent() {
        // Events are delivered on the main thread, so handleImportedVideo can dismiss the dialog
        // and navigate directly.
        Subscription subscription = EventBus.getInstance().toObservable(MediaVideoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MediaVideoEvent>() {
                    @Override
                    public void onNext(MediaVideoEvent event) {
                        super.onNext(event);
                        handleImportedVideo(event.getVideo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        // With a null activity the subscription is still created but not passed to
        // addSubscription.
        if (activity != null) {
            activity.addSubscription(subscription);
        }
    }

    /**
     * Example: a duration of 20000 takes the long branch and exports from position 0. A duration
     * of exactly 15000 is not greater than the limit, so that video opens the editor directly.
     */
    private void handleImportedVideo(MediaVideo video) {
        // A null video is logged and dropped before the sheet is touched.
        if (video == null) {
            MusLogger.errorCaller("CreateSheetPresenter", "Media Video is error");
            return;
        }

        // Dismissing here also cancels any running scan through onDismiss.
        sheetDialog.dismiss();

        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "CAMERA_ROLL_CHOOSE_VIDEO").send();

        CoinsManager.getInstance().reset();

        int duration = video.mDurationInMilSecond;
        if (duration > 15 * 1000) {
            MusLogger.infoCaller("CreateSheetPresenter", "Edit long video");

            // The host is set to step 0 before the export begins.
            loadingHost.setLoadingStep(0);

            MusicalExifHolder.getInstance().init("tab_bar");
            MusicalExifHolder.getInstance().setSource("import_long_video");

            // A new MediaVideo carrying only the path and duration is exported, with 0 and an
            // empty string as the remaining arguments.
            videoImporter.startExport(new MediaVideo(video.mPath, duration), 0, "");
        } else {
            MusicalExifHolder.getInstance().init("tab_bar");
            MusicalExifHolder.getInstance().setSource("import_video");
            AppNavigator.openEditVideo(activity, video.mPath);
        }
    }

    /**
     * Returns the exporter's isExporting state.
     */
    public boolean isImportReady() {
        return videoImporter.isExporting();
    }

    public void resetImport() {
        videoImporter.cancelExport();
    }

    /**
     * This passes the listener to the exporter's cancel dialog and shows that dialog.
     */
    public void setImportListener(ConfirmDialogHelper.ConfirmListener listener) {
        videoImporter.showCancelDialog(listener);
    }
}
