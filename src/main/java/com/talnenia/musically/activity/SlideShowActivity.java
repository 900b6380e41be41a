/*
 * Builds a slideshow video from a user-ordered list of photos and opens it in the preview screen.
 * Photos arrive as a serializable list in the launching intent and are appended to the adapter's
 * list on each new intent. They can be reordered by dragging in the grid, or replaced through an
 * edit screen whose result comes back as a page event. The title bar's right action starts the
 * export: on an io thread each photo is rendered to a 544x544 JPEG, copied and passed to FFmpeg,
 * and the resulting video path is handled on the main thread. Temporary files share the tmp_ss_
 * prefix so they can be swept by prefix after export and on destroy.
 */
package com.talnenia.musically.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.adapter.SlideShowAdapter;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.media.CollectionUtils;
import app.media.UmengEventTracker;
import app.media.BitmapUtils;
import app.media.MediaFiles;
import app.media.MusDialogs;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.PlaybackEvent;
import app.media.ShareTiming;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.StringUtils2;
import app.media.TransformState;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SlideShowActivity extends BaseTitlebarFragmentActivity implements AdapterView.OnItemClickListener, MusIosDialog.OnItemClickListener {

    @BindView(R.id.scroller)
    ControlScrollView mScroller;

    @BindView(R.id.draggable_gv)
    DragGridView mDragGridView;

    private SlideShowAdapter slideShowAdapter;
    private Track track;
    private int trackType;
    private Subscription exportSubscription;
    /**
     * Written by the FFmpeg progress listener on the export thread and read inside runOnUiThread
     * when the loading view is updated.
     */
    private int exportProgress = 0;
    private String caption = "";

    private boolean initialized = false;
    /**
     * Static, so one list is shared by every instance of this activity; onDestroy clears it.
     */
    public static List<TransformState> selectedPhotos = new ArrayList<>();

    /**
     * Called by the adapter through onChanged, so the title bar can switch its action as the photo
     * list becomes empty or non-empty.
     */
    private SlideShowAdapter.OnPhotoDeletedListener adapterChangeListener = new SlideShowAdapter.OnPhotoDeletedListener() {
        @Override
        public void onChanged() {
            updateContent();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_slide_show;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setPage(SPage.PAGE_SLIDESHOW_EDTI);
        // The left action starts hidden; updateContent later reveals the left action when the list
        // is empty or the right action when it has photos.
        hideLeftAction();
        getLeftImageView().setImageResource(R.drawable.close_icon);
        setTitleBarButtons(R.string.title_slideshow, R.string.select_photo_next);

        // Order matters: loadSelectedMedia reads slideShowAdapter.getItems(), so setupDragGrid
        // must have created the adapter first.
        readIntentExtras();
        setupDragGrid();
        loadSelectedMedia();
        //to show black background when loading
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);
        initialized = true;

        addPageSubscriber(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                PlaybackEvent event = (PlaybackEvent) o;
                handleResult(event);
            }

            public void handleResult(final PlaybackEvent event) {
                // Only an event with request code 4001, RESULT_OK and data is used, and only when
                // it carries both a photo and a position other than -1; that photo then replaces
                // the item at that index in place.
                if (event.getRequestCode() == 4001 && event.getResultCode() == Activity.RESULT_OK && event.getData() != null) {
                    SlideShowPhoto photo = (SlideShowPhoto) event.getData().getSerializableExtra("selected_media");
                    int position = event.getData().getIntExtra("position", -1);
                    if (photo != null && position != -1) {
                        slideShowAdapter.getItems().set(position, photo);
                        slideShowAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * A missing track is replaced by an empty Track, so shareVideo always has one to work with.
     * trackType is 0 without a track, 1 when the track source is "em", and 2 for any other source,
     * including a null one.
     */
    private void readIntentExtras() {
        caption = getIntent().getStringExtra("KEY_CAPTION");
        track = (Track) getIntent().getSerializableExtra("KEY_TRACK");
        trackType = 0;
        if (track == null) {
            track = new Track();
        } else {
            trackType = "em".equals(track.getTrackSource()) ? 1 : 2;
        }
    }

    /**
     * Each new intent adds its photos after the ones already in the grid instead of replacing
     * them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadSelectedMedia();
    }

    /**
     * Builds the new list as the current adapter items followed by the intent's photos; if both
     * are empty the adapter is left untouched and updateContent is not called here.
     */
    private void loadSelectedMedia() {
        List<SlideShowPhoto> photos = (List<SlideShowPhoto>) getIntent().getSerializableExtra("selected_media_list");
        List<SlideShowPhoto> pendingPhotos = new ArrayList<>();
        pendingPhotos.addAll(slideShowAdapter.getItems());
        if (!CollectionUtils.isEmpty(photos)) {
            pendingPhotos.addAll(photos);
        }
        if (!CollectionUtils.isEmpty(pendingPhotos)) {
            slideShowAdapter.setItems(pendingPhotos);
            updateContent();
        }
    }

    private void setupDragGrid() {
        slideShowAdapter = new SlideShowAdapter(this);
        slideShowAdapter.setListener(adapterChangeListener);
        mDragGridView.setAdapter(slideShowAdapter);
        // Moves the dragged item from index from to index to by bubbling it one slot at a time,
        // shifting the items in between by one. With [A,B,C,D], from 0 to 2, the swaps give
        // [B,A,C,D] then [B,C,A,D], and set(2, A) keeps A there; when from equals to, nothing
        // moves.
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                SlideShowPhoto temp = slideShowAdapter.getItems().get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(slideShowAdapter.getItems(), i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(slideShowAdapter.getItems(), i, i - 1);
                    }
                }
                slideShowAdapter.getItems().set(to, temp);
                slideShowAdapter.notifyDataSetChanged();
            }
        });
        // Releasing the touch cancels any drag, and the scroll view decides through
        // onScrollControlChanged whether the grid may start one.
        mScroller.setScrollState(new ControlScrollView.ScrollControlListener() {
            @Override
            public void onTouchRelease() {
                mDragGridView.cancelDrag();
            }

            @Override
            public void onScrollControlChanged(boolean canDrag) {
                mDragGridView.setCanDrag(canDrag);
            }
        });
        // While a drag runs the scroll view is told not to intercept touches, so the gesture moves
        // the item instead of scrolling the page; onDragEnd restores both settings.
        mDragGridView.setOnDragStartListener(new DragGridView.OnDragStartListener() {
            @Override
            public void onDragStart() {
                mScroller.requestDisallowInterceptTouchEvent(true);
                mScroller.setInControl(false);
            }
        });

        mDragGridView.setOnDragEndListener(new DragGridView.OnDragEndListener() {
            @Override
            public void onDragEnd() {
                mScroller.requestDisallowInterceptTouchEvent(false);
                mScroller.setInControl(true);
                mDragGridView.postInvalidate();
            }
        });

        mDragGridView.setOnItemClickListener(this);
        // Sets the title bar actions before any photos are loaded.
        updateContent();
    }

    private void updateContent() {
        if (!CollectionUtils.isEmpty(slideShowAdapter.getItems())) {
            showRightAction();
        } else {
            showLeftAction();
        }
    }

    @Override
    public void onRightClicked() {
        usesCustomTitleBar();
    }

    /**
     * Runs the whole export. It records the start time in ShareTiming (the exit dialog resets it
     * to 0), logs the photo count, resets progress to 0 and shows the loading view. It then builds
     * an Observable that does the work on Schedulers.io() and delivers the video path on the main
     * thread.
     */
    public void usesCustomTitleBar() {
        showLeftAction();
        ShareTiming.lastTime = System.currentTimeMillis();
        final int count = slideShowAdapter.getCount();
        UmengEventTracker.getInstance().trackSlideShowExport(this, slideShowAdapter.getCount());
        createUserEvent("USER_CLICK", (Object) "SLIDESHOW_EDIT_PAGE_DONE").putData("number", count).send();
        exportProgress = 0;
        mLoadingView.setProgress(exportProgress);
        mLoadingView.show();
        Observable<String> exportObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                produceVideo(subscriber);
            }

            // With no photos the stream only completes, which hides the loading view. Otherwise
            // each photo is rendered to a JPEG by composeWithBackground, each of those files is
            // copied to tmp_ss_copyimage<i>.jpg in the temp dir, and the copies become the FFmpeg
            // frames in grid order.
            public void produceVideo(Subscriber<? super String> subscriber) {
                if (CollectionUtils.isEmpty(slideShowAdapter.getItems())) {
                    subscriber.onCompleted();
                } else {
                    File dir = StorageDirs.getTempDir();
                    composeWithBackground(dir);
                    List<String> imageblocks = new ArrayList<>();
                    // A null photo, or one whose copy throws IOException, is skipped, so the video
                    // can have fewer frames than the grid has photos.
                    for (int i = 0; i < slideShowAdapter.getCount(); i++) {
                        SlideShowPhoto photo = slideShowAdapter.getItem(i);
                        if (photo != null) {
                            String path = photo.getExportPath();
                            File src = new File(path);
                            File tmp = new File(StorageDirs.getTempDir(), "tmp_ss_copyimage" + i + ".jpg");
                            try {
                                FileUtils.copyFile(src, tmp);
                                imageblocks.add(tmp.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The raw slideshow goes to an intermediate file first; any exception there
                    // becomes onError and stops the export before the transcode.
                    File tmp = new File(StorageDirs.getExportDir(), "tmp_ss_" + UUID.randomUUID() + ".mp4");
                    try {
                        // The 544x544 size matches the images rendered by composeWithBackground;
                        // the 15 and the progress listener are passed straight through to FFmpeg.
                        FFmpegUtils.composeSlideshow(tmp.getAbsolutePath(), imageblocks, 544, 544, 15, ffmpegProgressListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(new Exception(""));
                        return;
                    }
                    // The intermediate file is transcoded to a second random name at 544x544 and
                    // then deleted, and only the final path is emitted.
                    File file = new File(StorageDirs.getExportDir(), UUID.randomUUID() + ".mp4");
                    FFmpegUtils.transcodeScaled(tmp.getAbsolutePath(), file.getAbsolutePath(), 544, 544);
                    FileUtils.deleteQuietly(tmp);
                    subscriber.onNext(file.getPath());
                }
            }
        });
        // The subscription is kept in a field so the exit dialog can unsubscribe from an export in
        // progress.
        exportSubscription = exportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {

            @Override
            public void onNext(String path) {
                super.onNext(path);
                onVideoReady(path);
            }

            // Every per-photo JPEG is deleted and its export path cleared, so a later export
            // renders all photos again. The remaining tmp_ss_ files in the draft and temp dirs,
            // including the frame copies, are swept too before the preview opens.
            public void onVideoReady(String path) {
                for (SlideShowPhoto photo : slideShowAdapter.getItems()) {
                    if (!StringUtils2.isBlank(photo.getExportPath())) {
                        FileUtils.deleteQuietly(new File(photo.getExportPath()));
                        photo.setExportPath(null);
                    }
                }
                MediaFiles.deleteFilesWithPrefix(StorageDirs.getDraftDir(), "tmp_ss_");
                MediaFiles.deleteFilesWithPrefix(StorageDirs.getTempDir(), "tmp_ss_");
                hideLoadingIfShown();

                shareVideo(path);

                updateContent();
            }

            // Completion with an empty list and errors both just hide the loading view and refresh
            // the title bar; no message is shown here.
            @Override
            public void onCompleted() {
                super.onCompleted();
                hideLoadingIfShown();
                updateContent();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoadingIfShown();
                updateContent();
            }
        });

        addSubscription(exportSubscription);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Draws each photo onto one shared 544x544 ARGB canvas and saves that canvas as
     * tmp_ss_with_background_<uuid>.jpg in dir. The path is stored on the photo only when saving
     * succeeds. Uncropped photos are decoded from their original path with a 544x544 target,
     * rotated by their EXIF orientation and passed through scaleBitmap; cropped photos are decoded
     * from the crop path.
     */
    private void composeWithBackground(File dir) {
        SlideShowPhoto firstFrame = slideShowAdapter.getItem(0);
        Bitmap contentBitmap = Bitmap.createBitmap(544, 544, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(contentBitmap);
        Bitmap bitmap = null;
        for (SlideShowPhoto photo : slideShowAdapter.getItems()) {
            // The previous photo's bitmap is recycled only now, after the canvas holding a copy of
            // it has been saved.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (TextUtils.isEmpty(photo.getCropPath())) {
                Bitmap rotationBitmap = BitmapUtils.decodeScaledBitmap(photo.getPath(), 544, 544);
                float rotation = 0;
                try {
                    ExifInterface exif = new ExifInterface(photo.getPath());
                    // Only 90, 180 and 270 degrees are applied. Any other orientation, or a failed EXIF
                    // read, leaves rotation at 0.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation = 270;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Rotating produces a new bitmap, and 90 or 270 degrees swap its sides, so 400x300
                // becomes 300x400.
                if (rotation != 0) {
                    Matrix matrix2 = new Matrix();
                    matrix2.reset();
                    matrix2.setRotate(rotation);
                    rotationBitmap = Bitmap.createBitmap(rotationBitmap, 0, 0, rotationBitmap.getWidth(), rotationBitmap.getHeight(), matrix2, true);
                }
                bitmap = BitmapUtils.scaleBitmap(rotationBitmap, 544, 544, false);
                // The pre-scale bitmap is recycled only when scaleBitmap returned a different
                // object, so the bitmap still in use is not freed.
                if (bitmap != rotationBitmap && rotationBitmap != null) {
                    rotationBitmap.recycle();
                }
            } else {
                bitmap = BitmapUtils.decodeScaledBitmap(photo.getCropPath(), 544, 544);
            }
            String exportPath = dir.getAbsolutePath() + "/tmp_ss_with_background_" + UUID.randomUUID() + ".jpg";
            Rect rect = new Rect(0, 0, 544, 544);
            Rect fadedRect = new Rect(0, 0, 544, 544);
            // A bitmap shorter than 544 on either side is stretched on each axis independently to
            // exactly 544x544, which can change its aspect ratio: 400x300 gets scales 1.36 and
            // about 1.813. A bitmap at least 544 on both sides is not scaled, and only its
            // top-left 544x544 region is drawn.
            if (bitmap.getWidth() < 544 || bitmap.getHeight() < 544) {
                float wScale = 544.0F / (float) bitmap.getWidth();
                float hScale = 544.0F / (float) bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(wScale, hScale);
                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                canvas.drawBitmap(resizeBitmap, rect, fadedRect, null);
                if (resizeBitmap != null) {
                    resizeBitmap.recycle();
                }
            } else {
                canvas.drawBitmap(bitmap, rect, fadedRect, null);
            }
            // The same canvas bitmap is saved for every photo, so each JPEG is a snapshot of the
            // canvas just after this photo was drawn.
            boolean result = BitmapUtils.saveBitmap(contentBitmap, exportPath);
            if (result) {
                photo.setExportPath(exportPath);
            }
        }
    }

    private void shareVideo(final String path) {
        // 15000 ms is 15 seconds of audio for the musical built from the track, video path,
        // caption and trackType.
        track.setAudioEndMs(15000);
        AppNavigator.openPreviewNoFrame(this, MusicalFactory.createVariantMusical(track, path, caption, trackType), track, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, EditSlideShowActivity.class);
        intent.putExtra("selected_media", (SlideShowPhoto) slideShowAdapter.getItem(position));
        // This extra uses the same key that the page-event handler in onCreate reads to put an
        // edited photo back into this slot.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @OnClick(R.id.btn_add_more_photo)
    public void addMorePhotos(View view) {
        AppNavigator.openSlideShowImport(this, null, "From_Slide_Show");
    }

    /**
     * Both the system back key and the title bar back action go through the exit dialog instead of
     * closing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog has a single item, id 16, which is handled by onItemClick(int, int, Object).
        MusIosDialog iosDialog = MusDialogs.createIosDialog(this, null, this, null, -1, MusDialogs.listOf(new int[]{16}));
        iosDialog.show();
    }

    /**
     * Leaving the screen empties the adapter, deletes every tmp_ss_ file in the export, draft and
     * temp dirs, and clears the static selectedPhotos list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTempFiles();
        selectedPhotos.clear();
    }

    private void clearTempFiles() {
        slideShowAdapter.clear();
        MediaFiles.deleteFilesWithPrefix(StorageDirs.getSubDir("export"), "tmp_ss_");
        MediaFiles.deleteFilesWithPrefix(StorageDirs.getDraftDir(), "tmp_ss_");
        MediaFiles.deleteFilesWithPrefix(StorageDirs.getTempDir(), "tmp_ss_");
    }

    @Override
    public void onItemClick(int dialogNumber, int itemId, Object tag) {
        // Item 16 is the exit choice. It resets ShareTiming.lastTime, cancels the export
        // subscription if one was started, resets state and closes with the slide-out animation;
        // other item ids are ignored.
        switch (itemId) {
            case 16:
                ShareTiming.lastTime = 0;
                if (exportSubscription != null) {
                    exportSubscription.unsubscribe();
                }
                resetState();
                finish();
                overridePendingTransition(0, R.anim.out_from_right);
                break;
            default:
                break;
        }
    }

    private void hideLoadingIfShown() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.hide();
        }
    }

    /**
     * Maps FFmpeg progress to the loading view's value: phase plus progress/duration, capped at
     * phase_progress. With phase 20, progress 30 and duration 2.0, the value is 20 + 15 = 35 when
     * phase_progress is 50, but 30 when phase_progress is 30. runOnUiThread lets the listener be
     * called from the io thread, and the view shows at most 100.
     */
    private FFmpegUtils.ProgressListener ffmpegProgressListener = new FFmpegUtils.ProgressListener() {
        @Override
        public void onProgress(int progress, int type, int phase, int phase_progress, double duration) {
            exportProgress = phase + progress / duration < phase_progress ? phase + (int) (progress / duration) : phase_progress;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null && mLoadingView.isShown()) {
                        mLoadingView.setProgress(exportProgress > 100 ? 100 : exportProgress);
                    }
                }
            });
        }
    };

}
