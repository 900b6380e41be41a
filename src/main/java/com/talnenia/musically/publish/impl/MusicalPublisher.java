/*
 * Publishes a musical in two stages and reports through PublishCallback and an optional upload
 * listener. publishMusical or publishMusicalWithTrack subscribes to a MusicalObservables stream,
 * and each emitted response is handed to a cloud uploader whose progress is mapped into the
 * callback's percent. On the main thread, a successful response leads to submitMusical, which asks
 * the server whether the musical was uploaded. If it was, submitMusical caches the WebP cover
 * frame and calls onComplete. Failed responses and thrown errors both notify the listener of the
 * failure before reaching the callback.
 */
package com.talnenia.musically.publish.impl;

import android.content.Context;
import android.net.Uri;

import com.talnenia.lively.base.lifecycle.BasePresenter;
import com.talnenia.lively.service.error.ResponseError;
import app.media.SimpleSubscriber;
import app.media.FrescoImageHelper;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.callback.MusicalCloudUploader;
import com.talnenia.musically.customview.video.MusicallyVideoDiv;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.request.ProgressCallback;
import com.talnenia.musically.publish.callback.PublishCallback;
import com.talnenia.musically.utils.MusicalObservables;

import java.io.File;
import java.io.IOException;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.io.FileUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 上传发布
 */
public class MusicalPublisher extends BasePresenter {

    /**
     * A null context makes the server-check result return without reporting completion or failure.
     */
    private Context context;

    /**
     * Must be non-null, because every path calls it without a check.
     */
    private PublishCallback callback;

    /**
     * Optional: every notify helper checks it for null first.
     */
    private MusicallyVideoDiv.PartyUploadListener listener;

    public MusicalPublisher(Context context, PublishCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Hears each publish start and each failure, of the server or thrown.
     */
    public void setListener(MusicallyVideoDiv.PartyUploadListener listener) {
        this.listener = listener;
    }

    private void notifyUploadStart() {
        if (listener != null) {
            listener.onUploadStart();
        }
    }

    private void notifyUploadFailed() {
        if (listener != null) {
            listener.onUploadFailed();
        }
    }

    /**
     * 云端存储
     */
    private void uploadMusical(ResponseDTO<Musical> responseDTO) {
        // Only progress is forwarded; the uploader's final result is ignored, so onComplete comes
        // from submitMusical instead.
        new MusicalCloudUploader(new ProgressCallback<ResponseDTO<Musical>>() {
            @Override
            public void onProgress(int uploadLimit, int curCount, double percentage) {
                // Offsets progress so this stage starts at 49. A percentage of 0.5 gives 50*0.5+49
                // = 74, and any value above 100 is clamped to 100.
                double total = 50 * percentage + 49;
                int totalPercent = (int) total;
                callback.onProgress(totalPercent <= 100 ? totalPercent : 100);
            }

            @Override
            public void onResult(ResponseDTO<Musical> responseDTO) {

            }
        }).uploadAll(responseDTO);
    }

    /**
     * 服务器端发布Musical
     */
    private void submitMusical(final Musical musical) {
        // The check uses a fresh Track passed through withOriginalSound, not the track given to
        // publishMusicalWithTrack.
        final Track track = Track.withOriginalSound(new Track());
        MusicalRequests.checkMusicalUploaded(musical, track, null, new ResultCallback<ResponseDTO<Boolean>>() {
            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO) {
                if (context == null)
                    return;

                if (responseDTO.isSuccess()) {
                    // The local frame moves into the image cache before completion is reported.
                    cacheWebpFrame(musical);
                    callback.onComplete();
                } else {
                    handleFailure(responseDTO);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                // Request errors go to onPublishError, while failed responses go through
                // handleFailure.
                notifyUploadFailed();
                callback.onPublishError(e);
            }
        });
    }

    /**
     * Reports a failed response through onSuccess as a ResponseError; onPublishError receives only
     * thrown exceptions.
     */
    private void handleFailure(ResponseDTO responseDTO) {
        ResponseError error = new ResponseError(responseDTO.getErrorTitle(), responseDTO.getErrorCode(), responseDTO.getErrorMsg());
        notifyUploadFailed();
        callback.onSuccess(error);
    }

    private void cacheWebpFrame(Musical musical) {
        // Without a cover ticket nothing is cached and the WebP URL stays unchanged.
        if (musical.getWebpCoverTicket() != null) {
            // Joins endpoint and resource path with a slash, so endpoint E and path p/x.webp give
            // E/p/x.webp.
            String webPFrameURL = musical.getWebpCoverTicket().getEndpoint() + "/" + musical.getWebpCoverTicket().getResourcePath();
            try {
                File file = new File(musical.getLocalWebPFrameURL());
                // Caches the local file under the remote URI and then deletes it. An IOException
                // skips both the delete and the URL update, and is only printed.
                FrescoImageHelper.copyFileToCache(file, Uri.parse(webPFrameURL));
                FileUtils.deleteQuietly(file);
                musical.setWebPFrameURL(webPFrameURL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void publishMusical(Musical musical) {
        // Runs first, so the start notice always precedes any failure notice.
        notifyUploadStart();
        MusicalObservables.publish(musical)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        uploadMusical((ResponseDTO<Musical>) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResponseDTO<Musical>) o);
                    }

                    public void handleResult(ResponseDTO<Musical> responseDTO) {
                        // Passes the response to the SimpleSubscriber base before branching on
                        // success.
                        super.onNext(responseDTO);
                        if (responseDTO.isSuccess()) {
                            submitMusical(responseDTO.getResult());
                        } else {
                            handleFailure(responseDTO);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is wrapped because onPublishError takes an Exception.
                        super.onError(e);
                        notifyUploadFailed();
                        callback.onPublishError(new Exception(e));
                    }
                });
    }


    /**
     * 发布Musically
     */
    public void publishMusicalWithTrack(Musical musical, Track track) {
        notifyUploadStart();
        // Differs from publishMusical only in its source stream, which also receives the track;
        // upload, threading and result handling are the same.
        MusicalObservables.publishWithTrack(musical, track).
                doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        uploadMusical((ResponseDTO<Musical>) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResponseDTO<Musical>) o);
                    }

                    public void handleResult(ResponseDTO<Musical> responseDTO) {
                        super.onNext(responseDTO);
                        if (responseDTO.isSuccess()) {
                            submitMusical(responseDTO.getResult());
                        } else {
                            handleFailure(responseDTO);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyUploadFailed();
                        callback.onPublishError(new Exception(e));
                    }
                });
    }
}
