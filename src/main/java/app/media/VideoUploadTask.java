/*
 * Worker that posts a musical to the server. onStart checks the video and first frame files and
 * posts error 0 if one is missing. Otherwise, message 0 links the track to the musical and saves
 * it, and then message 3 creates the musical remotely while progress is posted from 80 upward. On
 * success, a LongHolder with the musical's id is posted, the id is recorded as the last time, and
 * the musical is posted as the result. A failed response or a request error posts error 0.
 */
package app.media;

import android.content.Context;
import android.os.Message;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoUploadTask extends BaseWorker {

    private Context context;
    private Musical musical;
    private Track track;

    /**
     * context is passed to checkSourceFiles, which needs it for its error dialog.
     */
    public VideoUploadTask(Context context, Musical musical, Track track) {
        this.context = context;
        this.musical = musical;
        this.track = track;
    }

    @Override
    public String getThreadName() {
        return "mus_video_upload_manager";
    }

    @Override
    public void handleWorkerMessage(WeakReference<BaseWorker> reference, Message msg) {
        VideoUploadTask wrapper = (VideoUploadTask) reference.get();
        if (wrapper != null) {
            switch (msg.what) {
                case 0:
                    wrapper.quitWorkerThread();
                    break;
                case 3:
                    wrapper.uploadMusical();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(PreviewHelper.checkSourceFiles(musical, track, context)){
            releaseHandlers();
        } else {
            postError(0, null, "checkSourceAfterGetFrame Failed", new RuntimeException("checkSourceAfterGetFrame Failed"));
        }
    }

    private void releaseHandlers() {
        sendDelayed(0, null, 0L);
    }

    private void quitWorkerThread() {
        // With a blank movie URL, neither the link nor the upload happens.
        if (!StringUtils2.isBlank(musical.getMovieUrl())) {
            PreviewHelper.linkTrackToMusical(track, musical);
            sendDelayed(3, null, 0L);
        }
    }

    private void uploadMusical() {
        postResult(null, -10086);

        final long startT = System.currentTimeMillis();
        // A long video is sent with a clip track sized to its local movie's duration, in place of
        // the chosen track.
        final Track tempTrack = musical.isLongVideo() ? Track.createClip(MediaUtils.getDuration(musical.getLocalMovieUrl()), "os") : track;

        MusicalRemoteRepository.createMusical(musical, tempTrack, progressListener).subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
            @Override
            public void onNext(MusResponse<Boolean> musicalMusResponse) {
                super.onNext(musicalMusResponse);
                if (musicalMusResponse.isSuccess()) {
                    EventBus.getInstance().post(new LongHolder(musical.getId()));
                    MusicallyApplication.getInstance().setLastTime(musical.getId());
                    postSuccess(musical, -10086);

                    // Reporting failures are only printed, and the success result has already been
                    // posted by then.
                    try {
                        File videoFile = new File(musical.getLocalMovieUrl());
                        long timeCost = (System.currentTimeMillis() - startT);
                        PostEventReporter.reportPostSuccess(musical, videoFile.length(), timeCost);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } else {
                    PostEventReporter.reportPostResponse(musicalMusResponse);
                    postError(0, musicalMusResponse, "", null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                PostEventReporter.reportPostError("", e.getMessage());
                postError(0, null, e.getMessage(), (Exception) e);
            }
        });
    }

    /**
     * The reported value maps to 80 + 19 × value, truncated: 0 gives 80, 0.5 gives 89 and 1 gives
     * 99, and any result over 100 is posted as 100. A value is sent only when it rises above the
     * last one posted, so repeats and drops are skipped.
     */
    private PercentProgressListener progressListener = new PercentProgressListener() {
        private int lastProgress;

        @Override
        public void onProgress(double percent4) {
            int per = (int) (80 + 19 * percent4);
            if (lastProgress < per) {
                postProgress(per > 100 ? 100 : per);
                lastProgress = per;
            }
        }
    };
}
