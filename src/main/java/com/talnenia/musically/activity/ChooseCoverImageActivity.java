/*
 * Lets the user pick a cover frame from a video by dragging an indicator across a strip of evenly
 * spaced thumbnails. The video path, a prior cover time and a prior cover path arrive as intent
 * extras, and a MediaMetadataRetriever and MediaExtractor opened on the video supply the duration
 * and the frames. When a drag ends, the indicator's position becomes a time in seconds that drives
 * two background jobs: one decodes a still JPEG frame into coverBitmap and tempFramePath, the
 * other writes an animated WebP into coverFile and records coverStartPosition. Leaving through the
 * right title button or back posts those three values as an EffectEvent; the close icon leaves
 * without posting.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.media.BitmapUtils;
import app.media.CollectionUtils;
import app.media.EffectEvent;
import app.media.EventDispatcher;
import app.media.EventLogger;
import app.media.FfmpegEditor;
import app.media.FrescoImageHelper;
import app.media.MediaFiles;
import app.media.MediaFormatUtils;
import app.media.MusLogger;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.TimeFormatter;
import app.media.WebpAnimator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseCoverImageActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Number of thumbnails sampled for the strip, spaced evenly from the start of the video.
     */
    private static int FRAME_COUNT = 8;
    /**
     * Thumbnails in display order; null when the video has no video track. Every entry left here
     * is recycled in onDestroy.
     */
    private ArrayList<Bitmap> frameBitmaps;
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private MediaExtractor extractor = new MediaExtractor();
    /**
     * Index of the first video track, or -1 while none has been found.
     */
    private int videoTrackIndex = -1;
    private MediaFormat videoFormat;

    @BindView(R.id.layout_cover_image)
    ViewGroup mLayoutCoverImage;
    @BindView(R.id.image_container)
    ViewGroup mImageContainer;
    @BindView(R.id.indicator)
    ImageView mImageIndicator;
    @BindView(R.id.flt_indicator)
    ViewGroup mFltIndicator;
    @BindView(R.id.webp_show_view)
    SimpleDraweeView mWebpShowView;
    @BindView(R.id.frame_show_view)
    ImageView mFrameShowView;
    @BindView(R.id.tv_title_right)
    TextView mRightBtn;
    @BindView(R.id.loading_view)
    MusFullScreenLoadingView mLoadingView;
    @BindView(R.id.close_icon)
    ImageView mCloseBtn;

    /**
     * Indicator's left edge as a fraction of the draggable width, rounded to two decimals; the
     * drag clamp keeps it between 0 and 1.
     */
    private float indicatorRatio = 0;
    /**
     * Video length in microseconds, read from the track format in loadFrameThumbnails. It stays 0
     * until then, or when the format has no duration, and both conversions between time and
     * indicator position depend on it.
     */
    private long durationUs;
    /**
     * Current still cover frame; on each new pick the old one is recycled once the views show the
     * new one.
     */
    private Bitmap coverBitmap;
    /**
     * Path of the JPEG that holds coverBitmap; extractFrameAt sets it before the frame is grabbed.
     */
    private String tempFramePath;
    /**
     * Current animated WebP cover, null until a WebP is written in this screen; the previous file
     * is deleted when a new one arrives.
     */
    private File coverFile = null;
    /**
     * Set once the first thumbnail has filled the preview views, so later thumbnails do not
     * replace it.
     */
    private boolean framesShown = false;

    // Indicator pointed time
    private float coverStartPosition;
    /**
     * Source video and any existing cover, both taken from intent extras in initVideoSource.
     */
    private String videoPath;
    private String coverPath;


    // At least 0.7s frame
    private static float MIN_END_GAP = 0.7f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handlerEnabled = true;
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_EDIT_COVER);
        // With a cover already on disk, only the still frame is reloaded, and its
        // showLoadingProgress flag of true makes it hide the loader. No WebP is written, so
        // coverFile stays null and leaving without a new pick posts no event.
        if (MediaFiles.fileExists(coverPath)) {
            FrescoImageHelper.loadUriAnimated(Uri.fromFile(new File(coverPath)), mWebpShowView);
            mLoadingView.show();
            loadFrameBitmap(coverStartPosition, true);
        } else {
            // No existing cover: generate both the still and the WebP at the passed-in time.
            loadCoverFrame(coverStartPosition);
        }
        updateIndicatorPosition();
    }

    private void updateIndicatorPosition() {
        // Position 0 matches the indicator's default translation, so nothing needs moving.
        if (coverStartPosition == 0) {
            return;
        }
        // Posted so the widths are read after layout has run.
        mFltIndicator.post(new Runnable() {
            @Override
            public void run() {
                int thumbScreenWidth = mLayoutCoverImage.getWidth() - mFltIndicator.getWidth();
                float pointX = 0f;
                // Inverse of computeIndicatorTime: the last 0.7 s (700000 µs, the MIN_END_GAP) is
                // left off the track. A 900 px track, a 2.0 s cover and a 10000000 µs video give
                // 900 × 2.0 × 1000000 / 9300000 ≈ 193.5 px.
                if (durationUs > 700000) {
                    pointX = thumbScreenWidth * coverStartPosition * 1000000 / (durationUs - 700000);
                } else {
                    // Short videos map over their full length; with a duration of 0 the indicator
                    // stays at 0.
                    if (durationUs != 0) {
                        pointX = thumbScreenWidth * coverStartPosition * 1000000 / (durationUs);
                    }
                }

                // A NaN or infinite result is logged instead of being applied as a translation.
                if (!Double.isInfinite(pointX) && !Double.isNaN(pointX)) {
                    mFltIndicator.setTranslationX(pointX);
                } else {
                    MusLogger.error("ChooseCover", "result is illegal");
                }

            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_choose_cover_image);
        ButterKnife.bind(this, this);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The source must be opened before setupTouchListener, which starts the thumbnail load
        // that reads videoFormat.
        initVideoSource();
        setupTouchListener();

        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);
    }

    /**
     * The retriever, the extractor and all bitmaps are released before super.onDestroy. Any throwable is rethrown
     * unchanged.
     */
    @Override
    protected void onDestroy() {
        try {
            retriever.release();
            extractor.release();
            if (CollectionUtils.isNotEmpty(frameBitmaps)) {
                for (int i = 0; i < frameBitmaps.size(); i++) {
                    Bitmap bitmap = frameBitmaps.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }

            super.onDestroy();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    private void initVideoSource() {
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        // Seconds into the video; 0 when the extra is absent.
        coverStartPosition = getIntent().getFloatExtra("cover_start_posi", 0f);
        coverPath = getIntent().getStringExtra("cover_path");
        try {
            retriever.setDataSource(videoPath);
            Log.d("ChooseCover", "duration:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            extractor.setDataSource(videoPath);

        } catch (IOException e) {
            // An IOException is only printed; any other exception is also logged as a path error
            // event.
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("ChooseCover", "set data source meets exception " + e);
            logPathError();
        }

        // The first track reported as video wins, since the -1 check skips later ones. If none is
        // found, videoFormat stays null and no thumbnails load.
        int trackCnt = extractor.getTrackCount();
        for (int idx = 0; idx < trackCnt; ++idx) {
            MediaFormat format = extractor.getTrackFormat(idx);
            if (MediaFormatUtils.isVideo(format) && videoTrackIndex == -1) {
                videoTrackIndex = idx;
                videoFormat = format;
            }
        }
    }

    private void setupTouchListener() {

        mFltIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    // Down needs no action, but returning true for it is what keeps the move and
                    // up events arriving.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The finger's x relative to the track's left edge becomes the indicator's
                        // left edge, clamped to 0 through the track width minus the indicator
                        // width.
                        float px = event.getRawX() - mLayoutCoverImage.getLeft();
                        int padding = 0;
                        if (px <= 0) {
                            px = padding;
                        }
                        int thumbScreenWidth = mLayoutCoverImage.getWidth() - mFltIndicator.getWidth();
                        if (px >= thumbScreenWidth) {
                            px = thumbScreenWidth;
                        }
                        mFltIndicator.setTranslationX(px);
                        break;
                    // On release the resting position becomes a ratio, then a time, then a new
                    // cover.
                    case MotionEvent.ACTION_UP:
                        updateIndicatorRatio();
                        loadCoverFrame(computeIndicatorTime());
                        break;

                }
                mFltIndicator.invalidate();
                return true;
            }
        });

        // Thumbnails load on a background thread, so the list may still be empty here. It is
        // null when there is no video track.
        initFrames();
        if (frameBitmaps != null && !frameBitmaps.isEmpty()) {
            mFrameShowView.setImageBitmap(frameBitmaps.get(0));
        }


        mRightBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

    }

    private void finishWithResult() {
        // The event is posted before finish, so the chosen cover is published while the screen
        // still holds it.
        sendCoverEvent();
        finish();
    }

    private float computeIndicatorTime() {
        // Full length in seconds, used for the end clamp.
        float duration = durationUs * 1.0f / 1000000;
        float indicatorTime;
        // The ratio maps across the length minus 0.7 s: a 10000000 µs video at ratio 0.5 gives
        // 9300000 × 0.5 / 1000000 = 4.65 s.
        if (durationUs > 700000) {
            indicatorTime = (durationUs - 700000) * indicatorRatio / 1000000;
        } else {
            indicatorTime = durationUs * indicatorRatio / 1000000;
        }
        // Keeps at least MIN_END_GAP after the cover time. For a 500000 µs video at ratio 1.0 the
        // raw time is 0.5 s and the cap 0.5 − 0.7 = −0.2 s, which the floor turns into 0, so such
        // short videos give 0.
        if (indicatorTime > duration - MIN_END_GAP) {
            indicatorTime = duration - MIN_END_GAP;
            if (indicatorTime < 0) {
                indicatorTime = 0f;
            }
        }

        return indicatorTime;
    }

    private void loadCoverFrame(float coverStartPosition) {

        // Only the WebP subscriber hides this loader, since the still is loaded with
        // showLoadingProgress false.
        mLoadingView.show();
        loadFrameBitmap(coverStartPosition, false);
        saveWebpCover(coverStartPosition);

    }

    private void saveWebpCover(final float timeStart) {

        addSubscription(Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                emitWebpFile(subscriber);
            }

            public void emitWebpFile(Subscriber<? super File> subscriber) {
                // A fresh random name for each pick, so the WebP still on screen is not
                // overwritten while the new one is written.
                File webpFile = new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".webp");
                WebpAnimator.writeAnimatedWebp(videoPath, webpFile.getPath(), timeStart);
                subscriber.onNext(webpFile);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        File webpFile = (File) o;
                        onWebpSaved(webpFile);
                    }

                    public void onWebpSaved(File webpFile) {
                        mLoadingView.hide();
                        Uri uri = Uri.parse(Uri.fromFile(webpFile).toString());
                        FrescoImageHelper.loadUriAnimated(uri, mWebpShowView);
                        // Deleting the previous WebP keeps only the latest one in the temp folder.
                        if (coverFile != null) {
                            MediaFiles.deleteFile(coverFile.getAbsolutePath());
                        }
                        coverFile = webpFile;
                        // Updated together with coverFile, so sendCoverEvent pairs the path with
                        // its time.
                        coverStartPosition = timeStart;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure coverFile and coverStartPosition keep their earlier values.
                        mLoadingView.hide();
                    }

                })
        );
    }

    private void loadFrameBitmap(final float value, final boolean showLoadingProgress) {

        // One-slot holder that lets the background step hand the displaced bitmap to the
        // main-thread step.
        final Bitmap[] replacedBitmap = new Bitmap[1];
        addSubscription(Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                emitCoverBitmap(subscriber);
            }

            public void emitCoverBitmap(Subscriber<? super Bitmap> subscriber) {
                // Kept so a failed extraction can fall back to the earlier frame and path.
                Bitmap lastCoverBitmap = coverBitmap;
                String lastFramePath = tempFramePath;
                // Value is in seconds. The FFmpeg grab is tried first; it has already pointed
                // tempFramePath at a new JPEG path, so the retriever fallback saves its frame
                // there.
                coverBitmap = extractFrameAt(value);
                if (coverBitmap == null) {
                    // Seconds to microseconds: 2.5 s becomes 2500000 µs.
                    coverBitmap = getFrameAtTime((long) (value * 1000000));
                    if (coverBitmap != null) {
                        BitmapUtils.saveBitmap(coverBitmap, tempFramePath);
                    }
                }

                // With both attempts failed, the previous bitmap and path are restored, so
                // sendCoverEvent still pairs a still with its file.
                if (coverBitmap == null) {
                    coverBitmap = lastCoverBitmap;
                    tempFramePath = lastFramePath;
                } else if (lastCoverBitmap != null && !lastCoverBitmap.isRecycled()) {
                    replacedBitmap[0] = lastCoverBitmap;
                }

                subscriber.onNext(coverBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Bitmap coverBitmap = (Bitmap) o;
                        showCoverBitmap(coverBitmap);
                    }

                    public void showCoverBitmap(Bitmap coverBitmap) {
                        if (coverBitmap != null) {
                            mFrameShowView.setImageBitmap(coverBitmap);
                            mImageIndicator.setImageBitmap(coverBitmap);
                        }
                        // Recycling waits until the views point at the new bitmap, so neither
                        // draws a recycled one.
                        Bitmap oldBitmap = replacedBitmap[0];
                        if (oldBitmap != null && oldBitmap != coverBitmap && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                        if (showLoadingProgress) {
                            mLoadingView.hide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showLoadingProgress) {
                            mLoadingView.hide();
                        }
                    }


                })
        );
    }

    /**
     * Writes the frame to a new JPEG in the temp folder and decodes it, returning null when no
     * file was produced; tempFramePath is updated even then.
     */
    public Bitmap extractFrameAt(final float value) {
        Bitmap bitmap = null;
        File jpgFile = new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".jpg");
        // Creates the temp folder on first use so the grab has somewhere to write.
        if (!jpgFile.getParentFile().exists()) {
            jpgFile.getParentFile().mkdirs();
        }
        tempFramePath = jpgFile.getAbsolutePath();
        FfmpegEditor.grabFrame(videoPath, jpgFile.getAbsolutePath(), TimeFormatter.formatTrackTime(value));

        if (MediaFiles.fileExists(jpgFile)) {
            bitmap = BitmapFactory.decodeFile(jpgFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * coverUrl is the WebP, coverPosition is in seconds, videoPath is the still JPEG.
     */
    private void sendCoverEvent() {
        // Nothing is posted unless a WebP was written in this screen.
        if (coverFile == null) {
            return;
        }
        EffectEvent effectEvent = new EffectEvent();
        effectEvent.setCoverUrl(coverFile.getAbsolutePath());
        effectEvent.setCoverPosition(coverStartPosition);
        effectEvent.setVideoPath(tempFramePath);
        EventDispatcher.getInstance().post(effectEvent);
    }

    private void initFrames() {
        loadFrameThumbnails();
    }

    private void updateIndicatorRatio() {
        // The indicator's x over the draggable width, rounded half up to two places: x = 333 on a
        // 900 px track gives 0.37. A zero width gives NaN or infinity, which is logged and leaves
        // the old ratio.
        float result = mFltIndicator.getX() / (mLayoutCoverImage.getWidth() - mFltIndicator.getWidth());
        if (!Double.isInfinite(result) && !Double.isNaN(result)) {
            BigDecimal b = new BigDecimal(result);
            indicatorRatio = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            MusLogger.error("ChooseCover", "result is illegal");
        }


    }


    private void loadFrameThumbnails() {

        // No video track: frameBitmaps stays null and durationUs stays 0.
        if (videoFormat == null) {
            return;
        }
        frameBitmaps = new ArrayList<Bitmap>();

        if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
        }

        // Evenly spaced sample times from 0 with the end excluded: 10000000 µs gives steps of
        // 1250000 µs, so 0, 1.25 s, up to 8.75 s.
        long skipTimeUs = 0;
        long durationUs = this.durationUs;
        long skipUs = durationUs / FRAME_COUNT;

        List<Long> frameTimes = new ArrayList<Long>(FRAME_COUNT);
        for (int i = 0; i < FRAME_COUNT; ++i) {
            frameTimes.add(skipTimeUs);
            skipTimeUs = skipTimeUs + skipUs;
        }

        // Frames are decoded one by one on the IO thread and added on the main thread in time
        // order. Null frames are skipped, so the strip may hold fewer than FRAME_COUNT.
        addSubscription(Observable.from(frameTimes)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Bitmap>() {
                         @Override
                         public Bitmap call(Long timeUs) {
                             return extractFrame(timeUs);
                         }

                         public Bitmap extractFrame(Long timeUs) {
                             Bitmap bitmap = getFrameAtTime(timeUs);
                             return bitmap;
                         }
                     }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        addFrameThumb(bitmap);
                    }

                    public void addFrameThumb(Bitmap bitmap) {
                        super.onNext(bitmap);
                        if (bitmap != null) {
                            frameBitmaps.add(bitmap);
                            mImageContainer.addView(createThumbView(bitmap));
                            // Only the first thumbnail fills the indicator and the main preview;
                            // framesShown then blocks later ones.
                            if (!framesShown && frameBitmaps.size() > 0) {
                                mImageIndicator.setImageBitmap(frameBitmaps.get(0));
                            }
                            if (!framesShown && frameBitmaps != null && !frameBitmaps.isEmpty()) {
                                mFrameShowView.setImageBitmap(frameBitmaps.get(0));
                                framesShown = true;
                            }
                        }
                    }
                }));
    }

    private Bitmap getFrameAtTime(long timeUs) {
        // Returns the key frame closest to timeUs, so the image may come from slightly before or
        // after the requested time.
        return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    private View createThumbView(Bitmap bitmap) {

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the item's own layout attributes are not applied; the container's
        // default params are used when it is added.
        View ret = inflate.inflate(R.layout.cover_image_item, null);
        ImageView imageView = (ImageView) ret.findViewById(R.id.image_item);
        imageView.setImageBitmap(bitmap);

        return ret;
    }

    private void logPathError() {
        // Tells a missing path apart from one that was given but rejected.
        String reason = TextUtils.isEmpty(videoPath) ? "path_empty" : "illeage_arguments";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error_video_path", reason);
        EventLogger.logEventWithParams("EVENT_VIDEO_PATH_ERROR", map);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        // Only the right title button publishes the cover; the close icon exits without an event.
        switch (v.getId()) {
            case R.id.tv_title_right:
                finishWithResult();
                break;
            case R.id.close_icon:
                finish();
                break;
        }
    }

    // Rethrows the throwable unchanged, even where it is a checked exception that is not declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the original throwable leaves as is; the return
        // type only lets callers write throw sneakyThrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }
}
