/*
 * Drives a camera capture screen: it owns a DirectlyRecordManager bound to the view's preview,
 * passes capture taps to the recorder behind a 200 ms debounce, and turns recorder callbacks into
 * view updates for progress and the capture button. Captured files go to PreviewActivity under
 * request 1001, and the result decides whether this screen closes. Gallery picks instead post a
 * MediaSelection keyed by this screen's uuid and close at once. initRecorder must run before any
 * lifecycle call that touches the recorder. onStart must run before onRecorderReady, because it
 * creates the subscription set that onRecorderReady adds to.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.directly.common.media.DirectlyRecordManager;
import com.talnenia.directly.gallery.camera.preview.PreviewActivity;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class CameraPresenter implements CameraEventListener, CameraPresenterContract {

    private DirectlyRecordManager recordManager;

    /**
     * RxJava subscriptions for the current start cycle; onStart recreates the set and onDestroy
     * nulls it.
     */
    private CompositeSubscription subscriptions;
    /**
     * Set for 200 ms after each capture tap. It is atomic because the clearing timer fires off the
     * main thread, since Observable.timer uses the computation scheduler by default.
     */
    private AtomicBoolean saving = new AtomicBoolean(false);
    private CameraViewContract view;
    /**
     * Key shared with MediaChooser and the preview screen; selections and callbacks stored under
     * it are cleared in onDestroy.
     */
    private String uuid;

    public CameraPresenter(final CameraViewContract view, String uuid) {
        this.view = view;
        this.uuid = uuid;

        this.view.setPresenter(this);
    }

    @Override
    public void initRecorder() {
        recordManager = new DirectlyRecordManager(view.getActivity());
        recordManager.setPreviewView(view.getPreviewView());
        recordManager.setListener(this);
    }

    @Override
    public void onStart() {
        // Dropping the previous set first keeps an earlier cycle's gallery subscription from still
        // pushing thumbnails to the view.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();

        FfmpegServiceClient.bind(AppGlobals.getContext());
    }

    @Override
    public void onRecorderReady() {
        recordManager.startPreview();

        // Streams the latest media from MediaLoader into the gallery thumbnail; null items are
        // skipped rather than clearing the current preview.
        subscriptions.add(MediaChooser.getInstance().observeResults(view.getActivity())
                .subscribe(new SimpleSubscriber<MediaInfo>() {
                    @Override
                    public void onNext(MediaInfo mediaInfo) {
                        super.onNext(mediaInfo);

                        if (mediaInfo != null) {
                            view.setPreviewPath(mediaInfo.getDisplayUri());
                        }

                    }
                }));
    }

    @Override
    public void onPause() {
        recordManager.pausePreview();
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        recordManager.release();
        recordManager.clearTempFiles();

        // Removes any selection and callback registered under this screen's uuid, so a later event
        // with the same key finds nothing.
        MediaChooser.getInstance().clearSelection(uuid);
        FfmpegServiceClient.killProcess();
    }

    @Override
    public void onResume() {

        view.setCaptureEnabled(false);

        recordManager.startRecording();
    }

    @Override
    public void onStop() {
        recordManager.stopRecording();
    }

    @Override
    public void takePhoto() {
        // A tap while the flag is set is ignored, but startDebounce still runs and sets it again;
        // for example, taps at 0 and 150 ms take one picture.
        if (!isBusy()) {
            recordManager.takePicture();
        }
        startDebounce();
    }

    @Override
    public void startVideo() {
        if (!isBusy()) {
            recordManager.switchCamera();
        }
        startDebounce();
    }

    @Override
    public void chooseFromGallery() {
        // Caps the gallery at 9 items. The callback posts under this screen's uuid, not the
        // callback's own key, so the result reaches whatever callback MediaChooser holds for that
        // uuid; then the camera closes.
        MediaChooser.getInstance().pickMediaLimited(view.getActivity(), new MediaCallback() {
            @Override
            public void onMediaSelected(List<MediaInfo> infos) {
                super.onMediaSelected(infos);

                MediaSelection event = new MediaSelection(uuid, infos);
                EventBus.getInstance().post(event);

                view.getActivity().finish();
            }
        }, 9);
    }

    @Override
    public void showProgress() {
        view.setProgressVisible(true);
    }

    @Override
    public void showLoading() {
        view.setProgressVisible(true);
    }

    @Override
    public void resetCapture() {
        view.setProgressValue(0);
        view.setProgressVisible(false);
        view.setCaptureEnabled(true);
    }

    @Override
    public void resetMode() {
        view.setProgressValue(0);
        view.setProgressVisible(false);
        view.setCaptureEnabled(true);
    }

    @Override
    public void closeCamera() {
        view.setProgressVisible(false);
        view.setCaptureEnabled(true);

        view.getActivity().finish();
    }

    @Override
    public void restoreCapture() {
        view.setProgressVisible(false);
        view.setCaptureEnabled(true);
    }

    @Override
    public void openVideoPreview(String audio, String video) {
        view.setProgressVisible(false);

        // Request code 1001 is what onActivityResult matches on; both audio and video paths are
        // handed over.
        Intent preview = new Intent(view.getActivity(), PreviewActivity.class);
        preview.putExtra("EXTRA_UUID", uuid);
        preview.putExtra("EXTRA_VIDEO_FILE_PATH", video);
        preview.putExtra("EXTRA_AUDIO_FILE_PATH", audio);

        view.getActivity().startActivityForResult(preview, 1001);
    }

    @Override
    public void setProgress(int progress) {
        view.setProgressValue(progress);
    }

    @Override
    public void openPhotoPreview(String path) {
        view.setProgressVisible(false);

        Intent preview = new Intent(view.getActivity(), PreviewActivity.class);
        preview.putExtra("EXTRA_UUID", uuid);
        preview.putExtra("EXTRA_PHOTO_FILE_PATH", path);

        view.getActivity().startActivityForResult(preview, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the outcome, temp recordings are cleared and the capture controls reset.
        // RESULT_OK also closes this screen, while any other result leaves it open for another
        // capture.
        if (requestCode == 1001) {
            recordManager.clearTempFiles();

            view.setProgressValue(0);
            view.setCaptureEnabled(true);
            view.setProgressVisible(false);

            if (resultCode == Activity.RESULT_OK) {
                view.getActivity().finish();
            }

        }
    }

    /**
     * Arms the busy flag and clears it 200 ms later on the timer's thread.
     */
    private void startDebounce() {
        saving.set(true);

        Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);

                        saving.set(false);
                    }
                });
    }

    private boolean isBusy() {
        return saving.get();
    }
}
