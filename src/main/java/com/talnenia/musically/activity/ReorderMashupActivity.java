/*
 * Lets the user reorder a grid of chosen musicals, add more through another screen, and then
 * builds one mashup video and opens its preview. onCreate wires the grid, adapter and scroll
 * listeners, then loadIntentData appends the intent's musicals to the current list, which also
 * happens again on onNewIntent. doNext checks the count and calls downloadMissingMusicals, which
 * fetches musicals with no local file and builds the description before calling startMashup.
 * startMashup runs FFmpeg and audio conversion on an io thread and hands the output to
 * publishMashup on the main thread. The adapter's item order sets the clip order, and the exit
 * dialog cancels downloads, unsubscribes and sweeps temp files.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.ReorderMashupAdapter;
import app.media.SimpleSubscriber;
import app.media.DownloadRequest;
import app.media.DownloadResult;
import app.media.VideoFileRequester;
import app.media.MediaFiles;
import app.media.BackgroundTask;
import app.media.CollectionUtils;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;
import com.talnenia.musically.customview.slideshow.SlideShowBottomButton;
import com.talnenia.musically.musmedia.video.AudioConverter;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.musservice.support.PlaybackQuality;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.social.ProgressHandler;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalFactory;
import com.talnenia.musically.utils.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives the exit dialog's selection through onItemSelected.
 */
public class ReorderMashupActivity extends BaseFragmentActivity implements MusIosDialog.OnItemSelectedListener {

    @BindView(R.id.layout_title_bar)
    RelativeLayout mLayoutTitleBar;
    @BindView(R.id.draggable_gv)
    DragGridView mReorderGridView;
    @BindView(R.id.scroller)
    ControlScrollView mScroller;
    @BindView(R.id.add_more_button)
    SlideShowBottomButton mAddMoreButton;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.hint_text_view)
    AvenirTextView mHintTextView;

    private ReorderMashupAdapter adapter;
    private PartyBean party;
    /**
     * Read from the intent; passed to FFmpeg as the mashup length and set as the track's audio end
     * in ms.
     */
    private int duration;
    private Long trackId;
    /**
     * Rebuilt by downloadMissingMusicals just before each mashup and passed to the factory in
     * publishMashup.
     */
    private String description = "";
    /**
     * Kept so the quit path can unsubscribe; runMashup checks that state and discards its output.
     */
    private Subscription subscription;
    /**
     * Not assigned anywhere else in this class, so the loading view always starts at "0%".
     */
    private int progress = 0;
    private File mashupFile;
    private ProgressHandler progressHandler;
    /**
     * Reset for each download batch and compared with the batch size to know when all callbacks
     * have arrived.
     */
    private int completedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_privates);
        ButterKnife.bind(this);
        hideLoading();
        loadIntentData();
    }

    /**
     * Must run before loadIntentData, because that method reads adapter.getItems() and would fail
     * on a null adapter.
     */
    private void hideLoading() {
        setTitlePaddingForAPi19_Plus(mLayoutTitleBar);
        mHintTextView.setText(getString(R.string.hint_reorder_mashup));
        mAddMoreButton.setButtonText(getString(R.string.add_more_musical));
        adapter = new ReorderMashupAdapter(this);
        mReorderGridView.setAdapter(adapter);
        mReorderGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // Moves one item from index from to index to by shifting the items between them
                // with adjacent swaps: on [A,B,C,D] with from=1, to=3, the swaps give [A,C,B,D]
                // and then [A,C,D,B]. Writing backup at index to keeps the moved item in place
                // either way.
                MusicalBean backup = adapter.getItems().get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                adapter.getItems().set(to, backup);
                adapter.notifyDataSetChanged();
            }
        });
        // The scroll view decides when the grid may drag, and lifting the finger cancels any drag
        // in progress.
        mScroller.setScrollState(new ControlScrollView.ScrollControlListener() {

            @Override
            public void onTouchRelease() {
                mReorderGridView.cancelDrag();
            }

            @Override
            public void onScrollControlChanged(boolean isInControl) {
                mReorderGridView.setCanDrag(isInControl);
            }
        });
        mReorderGridView.setOnDragStartListener(new DragGridView.OnDragStartListener() {
            @Override
            public void onDragStart() {
                // While a drag runs, the scroll view must not take the touch stream, or moving the
                // item would scroll the page instead.
                mScroller.requestDisallowInterceptTouchEvent(true);
                mScroller.setInControl(false);
            }
        });
        mReorderGridView.setOnDragEndListener(new DragGridView.OnDragEndListener() {
            @Override
            public void onDragEnd() {
                mScroller.requestDisallowInterceptTouchEvent(false);
                mScroller.setInControl(true);
                // Redraws the grid once the drag ends so the final order shows.
                mReorderGridView.postInvalidate();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentData();
    }


    /**
     * Starts from the adapter's current items, so returning from the add-more screen keeps earlier
     * picks; duplicates are not filtered. getExtras() is used directly, so the intent must carry
     * extras. An empty merged list leaves the adapter unchanged.
     */
    private void loadIntentData() {
        List<MusicalBean> data = new ArrayList<>();
        data.addAll(adapter.getItems());
        party = (PartyBean) getIntent().getSerializableExtra("PARTY");
        duration = getIntent().getExtras().getInt("duration");
        trackId = getIntent().getExtras().getLong("track_id");
        ArrayList<MusicalBean> adds = (ArrayList<MusicalBean>) getIntent().getSerializableExtra("list");
        if (!CollectionUtils.isEmpty(adds)) {
            data.addAll(adds);
        }
        if (!CollectionUtils.isEmpty(data)) {
            adapter.setItems(data);
        }
    }

    @OnClick(R.id.add_more_button)
    public void addMore() {
        // Ten is the cap, and it is the same value doNext enforces.
        if (adapter.getCount() >= 10) {
            MusDialogs.showMashupMaxLimit(this, 10);
        } else {
            ActivityLauncher.openMashUp(this, trackId, party, duration, false);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.noainmal);
        }
    }


    @OnClick(R.id.next_button)
    public void doNext() {
        // Accepts 2 to 10 items inclusive; any other count only shows a dialog.
        int current = adapter.getCount();
        if (current < 2) {
            MusDialogs.showMashupMinLimit(this, 2);
        } else if (current > 10) {
            MusDialogs.showMashupMaxLimit(this, 10);
        } else {
            downloadMissingMusicals();
        }
    }


    private void startMashup() {
        mLoadingView.show();
        mLoadingView.setProgressValue(progress + "%");
        // The handler must exist before FFmpeg starts, because ffmpegListener calls it directly.
        createProgressHandler();

        subscription = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                runMashup(subscriber);
            }

            public void runMashup(Subscriber<? super File> subscriber) {
                // Sources follow the grid order. Items with no local URI or a blank path are
                // skipped, so the mashup can have fewer clips than the grid shows.
                List<File> sources = new ArrayList<>();
                for (MusicalBean bean : adapter.getItems()) {
                    Musical musical = Musical.fromMusicalBean(bean);
                    Uri uri = PlaybackQuality.getLocalUri(musical);
                    if (uri != null) {
                        String path = uri.getPath();
                        if (!StringHelper.isBlank(path)) {
                            File file = new File(path);
                            sources.add(file);
                        }
                    }
                }

                // Only the intermediate file gets the tmp_mashup_ prefix, so deleteTempFiles
                // sweeps it but leaves output for the preview.
                File mashup = new File(StorageDirs.getTempDir(), "tmp_mashup_" + UUID.randomUUID() + ".mp4");
                File output = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");

                try {
                    int[] size = SizeUtils.getBestSize();
                    // Index 1 of the returned array is used as width and index 0 as height.
                    int width = size[1];
                    int height = size[0];

                    FFmpegUtils.generateMashup(mashup, sources, duration, width, height, ffmpegListener);
                    AudioConverter.convert(mashup, output);
                    FileUtils.deleteQuietly(mashup);
                    // If the user quit while FFmpeg was running, the finished file is deleted and
                    // no result is emitted.
                    if (subscriber.isUnsubscribed()) {
                        FileUtils.deleteQuietly(output);
                        return;
                    }
                    subscriber.onNext(output);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteQuietly(mashup);
                    FileUtils.deleteQuietly(output);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<File>() {
                    @Override
                    public void onNext(File o) {
                        handleResult(o);
                    }

                    public void handleResult(File output) {
                        // Sends a success monitoring event before the file is stored and
                        // published.
                        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                                .putData("media_progress_type", "mashup")
                                .putData("is_success", StatisticFlags.ENABLED)
                                .send();
                        super.onNext(output);
                        releaseProgressHandler();
                        // publishMashup reads this field, so it must be set before that call.
                        ReorderMashupActivity.this.mashupFile = output;
                        mLoadingView.reset();
                        publishMashup();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                                .putData("media_progress_type", "mashup")
                                .putData("is_success", StatisticFlags.DISABLED)
                                .putData("error", e.getMessage())
                                .send();
                        super.onError(e);
                        releaseProgressHandler();
                        mLoadingView.reset();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Forwards both FFmpeg progress values to progressHandler together with the fixed argument 4.
     */
    private FFmpegUtils.RangeProgressListener ffmpegListener = new FFmpegUtils.RangeProgressListener() {
        @Override
        public void onProgress(int progress, int progress2) {
            progressHandler.startProgress(progress, progress2, 4);
        }
    };

    /**
     * Does nothing if the output file is missing. Otherwise it caps the track's audio at duration,
     * builds the mashup musical, opens the preview and then sweeps intermediates.
     */
    private void publishMashup() {
        if (mashupFile != null && mashupFile.exists()) {
            Track track = ServiceLocator.getFollowService().findByTrackId(trackId);
            track.setAudioEndMs(duration);
            Musical musical = MusicalFactory.createMashup(track, description, mashupFile.getAbsolutePath());
            ActivityLauncher.openMusPreview(this, musical, track, false);
            deleteTempFiles();
        }
    }

    private void downloadMissingMusicals() {
        List<Musical> localMissing = new ArrayList<>();
        List<String> authHandles = new ArrayList<>();

        description = party.getPartyTitle() + " ";
        for (MusicalBean bean : adapter.getItems()) {
            Musical musical = Musical.fromMusicalBean(bean);
            if (PlaybackQuality.getLocalUri(musical) == null) {
                localMissing.add(musical);
            }
            if (!authHandles.contains(musical.getAuthHandle())) {
                authHandles.add(musical.getAuthHandle());
                description = description + "@" + musical.getAuthHandle() + " ";
            }
        }

        if (!CollectionUtils.isEmpty(localMissing)) {
            final int total = localMissing.size();
            completedCount = 0;
            mLoadingView.show();
            // Clears earlier queued requests before this batch is enqueued.
            VideoFileRequester.cancelAll();
            VideoFileRequester.enqueue(localMissing, new DownloadRequest.Listener() {

                @Override
                public void onComplete(DownloadResult result) {
                    // startMashup runs only when the callback count equals the number of missing
                    // items.
                    completedCount++;
                    // 所有的都完成了才回调
                    if (completedCount == total) {
                        mLoadingView.reset();
                        startMashup();
                    }
                }

                @Override
                public void onStart(DownloadRequest task) {
                    mLoadingView.show();
                }

                @Override
                public void onProgress(DownloadRequest task, long totalBytes, long currentBytes) {
                    // Shows the percentage of the current download, e.g. 512 of 2048 bytes gives
                    // 25.
                    updateProgress(Math.round(currentBytes * 100D / totalBytes));
                }
            });
        } else {
            startMashup();
        }
    }

    @OnClick(R.id.closeIcon)
    public void exit() {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Offers a single item with id 16, which onItemSelected treats as quit.
        MusDialogs.createIosDialog(this,
                null, this, null, -1, MusDialogs.toIntList(new int[]{16})).create();
    }

    @Override
    public void onItemSelected(final int position, final int itemId, final Object valuePkg) {
        // 16 is the quit item of the exit dialog
        if (itemId == 16) {
            // Downloads are cancelled and the subscription is dropped before temp files are
            // deleted, so no running step writes a file after the sweep.
            VideoFileRequester.cancelAll();
            if (subscription != null) {
                subscription.unsubscribe();
            }
            resetState();
            deleteTempFiles();
            super.finish();
        }
    }

    /**
     * 更新msg
     */
    public void updateProgress(long progress) {
        // Skips the update once the activity is finishing or the view is unbound.
        if (!isFinishing() && mLoadingView != null) {
            mLoadingView.showValueText();
            mLoadingView.setProgressValue(String.valueOf(progress) + "%");
        }
    }

    /**
     * 删除剪切合成的中间文件
     */
    private void deleteTempFiles() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MediaFiles.deleteFilesWithPrefix(StorageDirs.getTempDir(), "tmp_mashup_");
            }
        });
    }

    private void showProgressText(final String progress) {
        // Posts to the UI thread and writes only while the loading view is shown, so late messages
        // after reset are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null && mLoadingView.isShown()) {
                    mLoadingView.setProgressValue(progress);
                }
            }
        });
    }


    private void createProgressHandler() {
        progressHandler = new ProgressHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what field carries the percentage.
                showProgressText(msg.what + "%");
            }
        };
    }

    /**
     * Called on both success and error so progress updates stop with the job.
     */
    private void releaseProgressHandler() {
        if (progressHandler != null) {
            progressHandler.stopProgress();
        }
    }
}
