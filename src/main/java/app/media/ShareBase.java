/*
 * Drives the sharing of a musical from the moment it is ready to the hand-off to a share target,
 * and subclasses choose behaviour through overridable hooks. onMusicalReady checks permissions,
 * then resolves the track, downloads the video, or goes straight to dispatchShare. dispatchShare
 * builds the title and body and picks a text share, a direct target, or a watermarked export. The
 * export runs through VideoTranscoder with this object as listener, or as a plain file copy, and
 * both end in onShareFileReady. Progress reaches the Handler as what 0 for start, 2 for percent, 1
 * when done, 3 for error and 8 when a share fails.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareBase implements VideoTranscoder.TranscodeListener, MusicalCallback {
    /**
     * A weak reference, so a pending download or export does not keep the activity alive; each
     * step re-reads it and stops once it is gone.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * May be null; most progress paths check it, and onShareFileReady shares nothing without it.
     */
    protected Handler handler;
    protected ShareType shareType;
    /**
     * Title and body from the last dispatchShare, kept for shareFile, which runs later once the
     * export file exists.
     */
    protected String shareTitle;
    protected String shareBody;
    /**
     * Set in onMusicalReady and read after export by onComplete and onShareFileReady.
     */
    private Musical musical;
    /**
     * The watermark handed to the exporter; it is recycled in onComplete or onError.
     */
    private Bitmap watermarkBitmap;

    public ShareBase(Activity activity, Handler handler, ShareType shareType) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.shareType = shareType;
    }

    /**
     * Order matters: track resolution comes first when isDownloadRequired holds. Otherwise, file
     * shares without a local video download it, and everything else dispatches at once.
     */
    @Override
    public void onMusicalReady(Musical musical) {
        this.musical = musical;
        if (canShare(musical)) {
            if (!isDownloadRequired(musical)) {
                // Only this branch downloads, and a local-only musical skips it even when no local
                // movie URI resolves.
                if (isFileShare() && Musical.resolveLocalMovieUri(musical) == null && !musical.isLocalOnly()) {
                    downloadAndShare(musical);
                } else {
                    dispatchShare(musical, null);
                }
            } else {
                fetchTrackAndShare(musical);
            }
        }
    }

    /**
     * Returns false after showing the matching dialog or doing the link share, so the caller does
     * nothing more. The checks run in order: missing musical or activity, someone else's secret
     * musical, blocked, link-only, then a required target app that is not installed.
     */
    private boolean canShare(Musical musical) {
        if (musical == null) return false;
        Activity activity = activityRef.get();
        if (activity == null) return false;
        if (!AppGlobals.isCurrentUser(musical.getAuthId()) && musical.isSecret()) {
            MusDialogs.showPrivateAccountAlert(activity);
            return false;
        }
        if (isBlocked(musical)) {
            ArtistBlacklist.showBannedDialog(activity, false);
            return false;
        }
        if (isLinkOnly(musical)) {
            shareText(musical, null, null);
            return false;
        }
        if (requiresLogin() && !ShareHelper.getInstance().isAppInstalled(shareType)) {
            if (activity != null) {
                ShareHelper.getInstance().shareOrWarn(shareType, activity);
            }
            return false;
        }
        return true;
    }

    private void fetchTrackAndShare(final Musical musical) {
        // A positive track id is looked up by id; otherwise the foreign track id and track source
        // are used.
        Track track = (musical.getTrackId() != null && musical.getTrackId() > 0) ? DaoFactory.getEffectDao().findById(musical.getTrackId()) : DaoFactory.getEffectDao().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
        // Dispatch is passed the locally found track, or null when none was found.
        if (track != null || !requiresTrackLookup()) {
            dispatchShare(musical, track);
            return;
        }
        // With no valid endpoint the share ends silently here.
        BaseNavigateResult result = DiscoverNavigator.getTrackBySourceResult();
        if (BaseNavigateResult.isInvalid(result)) return;
        APIService apiService = RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl());
        // A null or unsuccessful response, or one without a result, maps to a null track.
        Observable<Track> observable = apiService.getSingleTrack(result.getPath(), musical.getForeignTrackId(), musical.getTrackSource()).map(new Func1<MusResponse<TrackVo>, Track>() {
            @Override
            public Track call(MusResponse<TrackVo> trackVoResWrapper) {
                return (trackVoResWrapper != null && trackVoResWrapper.isSuccess() && trackVoResWrapper.getResult() != null) ? Track.fromTrackVo(trackVoResWrapper.getResult()) : null;
            }
        });
        // Results come back on the main thread; a failed request still dispatches, but with no
        // track.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Track>() {
            @Override
            public void onNext(Track track) {
                super.onNext(track);
                dispatchShare(musical, track);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dispatchShare(musical, null);
            }
        });
    }

    private void dispatchShare(Musical musical, Track track) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        String shareTitle = getShareTitle(activity, musical, track);
        String shareBody = getShareBody(activity, musical, track);
        // A local-only musical uses its own file while that file still exists; otherwise the path
        // comes from ShareHelper2.
        String filePath = musical.isLocalOnly() && new File(musical.getLocalMovieUrl()).exists() ? musical.getLocalMovieUrl() : ShareHelper2.getShareFilePath(musical);
        this.shareTitle = shareTitle;
        this.shareBody = shareBody;
        if (getMimeType() == MimeType.MIME_TYPE_TEXT) {
            // A musical with no public page (local only or private online) has no link to share:
            // the warning is shown instead, and the dialog gets no listener.
            if (musical.isLocalOrPrivateOnline()) {
                showWarning(activityRef.get());
            } else {
                shareToTarget(activity, musical, track, shareTitle, shareBody, filePath);
            }
        } else if (!MediaFiles.fileExists(filePath)) {
            // A file MIME type with no file on disk falls back to a text share of the movie URL.
            shareText(musical, shareTitle, shareBody);
        } else {
            exportWatermarkedVideo(musical, filePath, shareTitle, shareBody);
        }
    }

    private void downloadAndShare(final Musical musical) {
        MusicPreloader.clearPreloads();
        MusicPreloader.preload(musical, new DownloadRequest.Listener() {
            @Override
            public void onStart(DownloadRequest request) {
                if (handler != null) {
                    // Download start reuses what 0 with the object Integer 0, the same code the
                    // plain copy sends.
                    handler.sendMessage(handler.obtainMessage(0,
                            Integer.valueOf(0)));
                }
            }

            @Override
            public void onProgress(DownloadRequest request, long loaded, long total) {
            }

            @Override
            public void onComplete(DownloadResult result) {
                // On success the file URI is stored on the musical and saved through the DAO
                // before dispatching with no track.
                if (result.file != null) {
                    Uri uri = Uri.fromFile(result.file);
                    musical.setLocalMovieUrl(uri.toString());
                    DaoFactory.getFilterDao().save(musical);
                    dispatchShare(musical, null);
                } else {
                    // A download that yields no file sends what 1 with the object Integer 0.
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(1,
                                Integer.valueOf(0)));
                    }
                }
            }
        });
    }

    private void exportWatermarkedVideo(Musical musical, String filePath, final String shareTitle, final String shareBody) {
        int watermarkResId;
        int watermarkCoverResId;
        // ShareConfig.isPlatformEnabled picks the watermark images, and the same flag adds the
        // text watermark below.
        if (ShareConfig.isPlatformEnabled()) {
            watermarkResId = com.talnenia.musically.R.drawable.water_muse;
            watermarkCoverResId = com.talnenia.musically.R.drawable.watermark_cover_muse;
        } else {
            try {
                watermarkResId = com.talnenia.lively.R.drawable.watermark_dynamic;
                watermarkCoverResId = com.talnenia.musically.R.drawable.watermark_cover_muse_dynamic;
            } catch (Throwable e) {
                e.printStackTrace();
                shareText(musical, shareTitle, shareBody);
                return;
            }
        }
        BitmapDrawable watermarkDrawable = (BitmapDrawable) AppGlobals.getContext().getResources().getDrawable(watermarkResId);
        BitmapDrawable watermarkCoverDrawable = (BitmapDrawable) AppGlobals.getContext().getResources().getDrawable(watermarkCoverResId);
        try {
            MediaFormat mediaFormat = VideoTranscoder.getVideoFormat(filePath);
            int videoH = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int videoW = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int scaled = computeScale(videoW, videoH);
            // The export name is the source file name with "_watermark.mp4" added. An existing
            // file is reused without re-encoding and without a what 0 start message.
            File exportFile = new File(StorageDirs.getDirectory("exportwatermark"), MediaFiles.getFileNameFromPath(filePath, false) + "_watermark.mp4");
            if (exportFile.exists()) {
                onShareFileReady(exportFile);
            } else {
                String userName = "@" +
                        musical.getAuthHandle();
                // Where video export is unsupported, the video is copied unchanged, so the shared
                // file has no watermark.
                if (!BuildVersion.isVideoExportSupported() || WatermarkBitmapUtils.isUnsupportedDevice()) {
                    copyVideoToFile(filePath, exportFile);
                } else {
                    // Kept in a field so onComplete or onError can recycle it once
                    // encoding ends.
                    this.watermarkBitmap = WatermarkBitmapUtils.createWatermarkIfSupported(videoW, videoH, scaled, scaled,
                            watermarkDrawable.getBitmap(), userName, false);
                    VideoExporterBuilder exporterBuilder = new VideoExporterBuilder().enableFastStart().enableKeepAudio().setInputPath(filePath).setOutputPath(exportFile.getAbsolutePath()).setListener(this).setWatermark(this.watermarkBitmap);
                    if (ShareConfig.isPlatformEnabled()) {
                        exporterBuilder.setWatermarkText(userName, watermarkCoverDrawable.getBitmap());
                    }
                    exporterBuilder.start();
                }
            }
        } catch (Throwable e2) {
            // Any failure while reading the format or starting the export falls back to a text
            // share.
            e2.printStackTrace();
            shareText(musical, shareTitle, shareBody);
        }
    }

    /**
     * Copies on the io scheduler and delivers the file on the main thread, then goes on to
     * onShareFileReady.
     */
    private void copyVideoToFile(final String filePath, final File exportFile) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0,
                    Integer.valueOf(0)));
        }

        Observable<File> observable = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File file = new File(filePath);
                    FileUtils.copyFile(file, exportFile);
                    subscriber.onNext(exportFile);
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        onShareFileReady(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Routed through the transcode onError so a failed copy is reported like a
                        // failed export (what=3).
                        ShareBase.this.onError(null, new Exception(e));
                    }
                });
    }

    /**
     * Used by text-MIME targets; success marks the musical as shared, and failure posts what 8
     * with the share type.
     */
    protected void shareToTarget(Activity activity, Musical musical, Track track, String shareTitle, String shareBody, String filePath) {
        boolean sharedSuccess = ShareHelper.getInstance().shareContent(activity, getMimeType(),
                shareType, filePath, shareBody, shareTitle, null);
        if (sharedSuccess) {
            ShareHelper2.onShared(musical.getId().longValue());
        }
        if (handler != null && !sharedSuccess) {
            handler.sendMessage(handler.obtainMessage(8, shareType));
        }
    }

    /**
     * Shares the musical's movie URL rather than a local file; with a null id nothing is recorded.
     */
    protected void shareText(Musical musical, String shareTitle, String shareBody) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        boolean sharedSuccess = ShareHelper.getInstance().shareContent(activity, getMimeType(), shareType,
                musical.getMovieUrl(), shareBody, shareTitle, null);
        if (sharedSuccess && musical.getId() != null) {
            ShareHelper2.onShared(musical.getId().longValue());
        }
    }

    /**
     * Default file share: hands the exported path and the stored title and body to ShareHelper.
     */
    protected void shareFile(Handler handler, Musical musical, File exportFile) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        boolean sharedSuccess = ShareHelper.getInstance().shareContent(activity, getMimeType(), shareType,
                exportFile.getAbsolutePath(), shareBody, shareTitle, null);
        if (sharedSuccess && musical.getId() != null) {
            ShareHelper2.onShared(musical.getId().longValue());
        }
        // handler is used unchecked because onShareFileReady calls this only after checking it.
        if (!sharedSuccess) {
            handler.sendMessage(handler.obtainMessage(8, shareType));
        }
    }

    /**
     * Posts what 1 before sharing; with no handler nothing is shared at all.
     */
    private void onShareFileReady(File exportFile) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1));
            shareFile(handler, musical, exportFile);
        }
    }

    /**
     * True by default, so canShare checks that the target app is installed.
     */
    protected boolean requiresLogin() {
        return true;
    }

    protected boolean isBlocked(Musical musical) {
        return musical.isBanned();
    }

    /**
     * CopyLinkShare returns true whenever a non-blank share URL exists.
     */
    protected boolean isLinkOnly(Musical musical) {
        return false;
    }

    protected boolean isFileShare() {
        return false;
    }

    protected boolean isDownloadRequired(Musical musical) {
        // The track needs resolving only when the musical names no track id and has a track
        // source to look it up by.
        return !(musical.getTrackId() != null && musical.getTrackId() > 0) && !StringUtils2.isBlank(musical.getTrackSource());
    }

    protected boolean requiresTrackLookup() {
        return false;
    }

    /**
     * -1 by default; InstagramShare returns the shorter side, which is passed as both scale
     * arguments of the watermark.
     */
    protected int computeScale(int width, int height) {
        return -1;
    }

    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_VIDEO;
    }

    /**
     * Empty by default; the SMS and message targets build a title from the caption.
     */
    protected String getShareTitle(Context context, Musical musical, Track track) {
        return "";
    }

    protected String getShareBody(Context context, Musical musical, Track track) {
        return musical.getCaption();
    }

    /**
     * The export start is what 0 with no object, while the download and copy starts carry Integer
     * 0.
     */
    @Override
    public void onStart(VideoTranscoder transcoder) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * Frees the bitmap, then stores the output path on the musical and hands the file on for
     * sharing.
     */
    @Override
    public void onComplete(VideoTranscoder trancoder) {
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        if (musical != null) {
            musical.setLocalWaterVideoPath(trancoder.getOutputPath());
        }
        onShareFileReady(new File(trancoder.getOutputPath()));
    }

    /**
     * Frees the watermark and posts what 3 with the exception as its object; copy failures arrive
     * here with a null transcoder.
     */
    @Override
    public void onError(VideoTranscoder transcoder, Exception e) {
        if (watermarkBitmap != null) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, e));
        }
    }

    @Override
    public void onProgress(VideoTranscoder trancoder, long currentPosition, long duration) {
        if (handler != null) {
            // The value is the percent of duration, for example 3000 of 12000 ms gives 25. A zero
            // duration makes the division infinite or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            handler.sendMessage(handler.obtainMessage(2,
                    Integer.valueOf((int) (currentPosition * 100.0 / duration))));
        }
    }

    protected void showWarning(Context context) {
        String message = context.getString(com.talnenia.lively.R.string.pre_share_warning);
        ConfirmDialogHelper dialogHelper2 = new ConfirmDialogHelper();
        dialogHelper2.showConfirm(context, message, Boolean.FALSE, null,
                context.getString(com.talnenia.lively.R.string.message));
    }
}
