package com.talnenia.musically.video.publish;

import android.content.Context;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.video.callback.PublishCallback;

import app.media.ApiError;
import app.media.MediaUtils;
import app.media.MusicalRemoteRepository;
import app.media.PercentProgressListener;
import app.media.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Publishes a long video: the musical is created and uploaded with a clip track as long as its
 * local movie, and the outcome reaches the callback on the main thread.
 */
public class LongVideoPublisher {

    private Context context;

    private PublishCallback callback;

    public LongVideoPublisher(Context context, PublishCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void publish(final Musical musical) {
        // A long video has no chosen song: its track is a clip of the movie's own sound.
        Track track = Track.createClip(MediaUtils.getDuration(musical.getLocalMovieUrl()), "os");
        MusicalRemoteRepository.createMusical(musical, track, new PercentProgressListener() {
            @Override
            public void onProgress(double percentageDone) {
                // Upload progress fills 49 to 99, after the work done before publishing.
                int percent = (int) (49 + 50 * percentageDone);
                callback.onProgress(percent <= 100 ? percent : 100);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
            @Override
            public void onNext(MusResponse<Boolean> response) {
                super.onNext(response);
                // Nothing reaches the callback once the context is gone.
                if (context == null) {
                    return;
                }
                if (response.isSuccess()) {
                    callback.onUploadSuccess(musical);
                } else {
                    callback.onUploadError(new ApiError("", response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onPublishError(new Exception(e));
            }
        });
    }
}
