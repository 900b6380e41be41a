/*
 * Uploads the media files of a musical after the server has returned a MusResponse<Musical>
 * holding one cloud ticket per file, then hands that same response, rewritten with the outcome, to
 * the callback. Uploads run in a fixed order on the calling thread: webp cover (step 3),
 * first-frame cover (step 1), then the video (step 2) with up to three attempts. completedSteps
 * and totalSteps drive the overall progress sent from onProgress. currentStep decides which step
 * gets the separate client, the two-minute timer that cancels a slow upload and the timing event
 * sent when the request ends.
 */
package app.media;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.net.Uri;
import android.util.Log;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.torberen.mus.dto.CloudUploadParam;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoUploader implements UploadProgressListener {


    private UploadCallback<MusResponse<Musical>> callback;
    private Call call;
    /**
     * completedSteps counts started steps, so during an upload it includes the one in progress; a
     * failed video attempt takes its count back.
     */
    private int completedSteps = 0;
    private int totalSteps = 0;
    private double progress;
    private int currentStep = 0;
    private Subscription timeoutSubscription;
    /**
     * Set only by the timeout, after which applyUploadResult reports code -999 instead of the HTTP
     * status.
     */
    private boolean cancelled = false;
    private long startTime = 0;
    /**
     * Byte figures for the video step, filled by onProgress and cleared after the timing event is
     * sent.
     */
    private long sentBytes = 0;
    private long receivedBytes = 0;

    public VideoUploader(UploadCallback<MusResponse<Musical>> callback) {
        this.callback = callback;
    }

    public void handleResponse(MusResponse<Musical> response) {
        // A failed reply goes straight to the callback with no uploads, and so does a successful
        // one with no tickets.
        if (!response.isSuccess()) {
            callback.onResult(response);
        } else {
            countSteps(response);
            if (totalSteps == 0) {
                callback.onResult(response);
            } else {
                // One state object is shared by all steps, and each upload overwrites its status,
                // body, URL and awsId.
                VideoUploadState videoUploadState = new VideoUploadState();
                //upload webp first
                uploadStepThree(response, videoUploadState);
                //upload first frame
                uploadStepOne(response, videoUploadState);
                //upload video
                for (int i = 0; i < 3; i++) {
                    // The video is tried at most three times, stopping at the first attempt that
                    // applyUploadResult accepts; after three failures the response holds the last
                    // failure.
                    if (uploadStepTwo(response, videoUploadState)) {
                        break;
                    }
                }
                // The callback receives the same response object, changed in place by the uploads.
                callback.onResult(response);
            }
        }
    }

    /**
     * Adds one to totalSteps per non-null ticket, so up to three.
     */
    protected void countSteps(MusResponse<Musical> response) {
        Musical musical = response.getResult();
        // videoCover + video+ webpCover
        if (musical.getVideoCoverTicket() != null) {
            totalSteps++;
        }
        if (musical.getVideoTicket() != null) {
            totalSteps++;
        }
        if (musical.getWebpCoverTicket() != null) {
            totalSteps++;
        }
    }

    protected boolean applyUploadResult(MusResponse<Musical> result, VideoUploadState uploadState) {
        boolean success = true;
        // Example: status 500 with body "err" gives code "HTTP RESPONSE CODE:500" and message
        // "err"; after a timeout cancel at progress 0.3 the code is "-999" and the message
        // "progress:0.3 error:cancelled". Both cases record the URL and awsId in the post error
        // object.
        if (!NetworkUtils.isSuccessCode(uploadState.statusCode)) {
            result.setSuccess(false);
            if (cancelled) {
                result.setErrorCode("-999");
                result.setErrorMsg("progress:" + progress + " error:cancelled");
            } else {
                result.setErrorCode("HTTP RESPONSE CODE:" + uploadState.statusCode);
                if (StringUtils3.isNotBlank(uploadState.errorMessage)) {
                    result.setErrorMsg(uploadState.errorMessage);
                } else if (uploadState.exception != null) {
                    result.setErrorMsg(uploadState.exception.getLocalizedMessage());
                    Log.e("mediaapp", "Upload error");
                }
            }
            result.getPostMusicalErr().setUrl(uploadState.url);
            result.getPostMusicalErr().setAwsId(uploadState.awsId);
            success = false;
        } else if (uploadState.exception != null) {
            result.setSuccess(false);
            // The error code carries the exception's full stack trace string.
            result.setErrorCode("HTTP RESPONSE EX CODE:" + ThrowableCauses.getStackTraceString(uploadState.exception));
            result.setErrorMsg(uploadState.exception.getLocalizedMessage());
            Log.e("mediaapp", "Upload error");
            success = false;
        } else {
            result.setSuccess(true);
        }
        return success;
    }

    protected void uploadStepOne(MusResponse<Musical> response, VideoUploadState uploadState) {
        CloudUploadParam cloudUploadParam = response.getResult().getVideoCoverTicket();
        if (cloudUploadParam != null) {
            // Counting the step before its upload starts makes onProgress treat it as the current
            // one.
            completedSteps++;
            setStep(1);
            // The local file is the path part of the first-frame URI held by the musical.
            uploadState.file = new File(Uri.parse(response.getResult().getFirstFrameUrl()).getPath());
            upload(cloudUploadParam, uploadState);
        }
    }

    protected void uploadStepThree(MusResponse<Musical> response, VideoUploadState uploadState) {
        CloudUploadParam cloudUploadParam = response.getResult().getWebpCoverTicket();
        if (cloudUploadParam != null) {
            completedSteps++;
            setStep(3);
            uploadState.file = new File(Uri.parse(response.getResult().getWebPFrameUrl()).getPath());
            upload(cloudUploadParam, uploadState);
        }
    }

    protected boolean uploadStepTwo(MusResponse<Musical> response, VideoUploadState uploadState) {
        boolean success;
        final CloudUploadParam cloudUploadParam = response.getResult().getVideoTicket();
        if (cloudUploadParam == null) {
            success = true;
        } else {
            completedSteps++;
            setStep(2);
            uploadState.file = new File(Uri.parse(response.getResult().getMovieUrl()).getPath());
            // The exception left by an earlier attempt or step is cleared so it cannot fail this
            // one.
            uploadState.exception = null;
            upload(cloudUploadParam, uploadState);
            success = applyUploadResult(response, uploadState);
            if (!success) {
                // Undoing the count lets the next attempt increment it again, so progress restarts
                // at the same step instead of running past totalSteps.
                completedSteps--;
            }
        }
        return success;
    }

    private void setStep(int i) {
        currentStep = i;
        // Resetting progress makes the timeout threshold and the progress share apply to the new
        // step alone.
        progress = 0;
    }

    protected void upload(CloudUploadParam cloudUploadParam, VideoUploadState uploadState) {
        // Only PUT tickets, matched case-insensitively, are sent; any other method fails with
        // status -1 and a message.
        if (StringUtils3.equalsIgnoreCase(cloudUploadParam.getMethod(), "PUT")) {
            uploadPut(cloudUploadParam, uploadState);
        } else {
            rejectPost(cloudUploadParam, uploadState);
        }
    }

    protected void rejectPost(CloudUploadParam cloudUploadParam, VideoUploadState uploadState) {
        uploadState.statusCode = -1;
        uploadState.errorMessage = "Not support post now";
    }

    protected void uploadPut(CloudUploadParam cloudUploadParam, VideoUploadState uploadState) {
        FileRequestBody fileBody;
        String mediaType = cloudUploadParam.getHeaders() != null
                ? (String) cloudUploadParam.getHeaders().get("Content-Type") : null;
        try {
            fileBody = new FileRequestBody(uploadState.file,
                    mediaType,
                    this);
            Request.Builder requestBuilder = new Request.Builder();
            if (cloudUploadParam.getHeaders() != null) {
                // Both headers are removed from the ticket's own map before the rest are copied,
                // so Content-Length comes from the file body.
                cloudUploadParam.getHeaders().remove("X-Requested-With");
                cloudUploadParam.getHeaders().remove("Content-Length");
                for (Map.Entry<String, Object> entry : cloudUploadParam
                        .getHeaders().entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                }
            }

            String url = cloudUploadParam.getEndpoint()
                    + "/" + cloudUploadParam.getResourcePath();
            requestBuilder.url(url).put(fileBody);
            // Kept for the error report in applyUploadResult.
            uploadState.url = url;
            // Only the video step uses getClient(1) and the timer; the covers use the default
            // client.
            if (currentStep == 2) {
                call = HttpManager.getClient(1).newCall(requestBuilder.build());
                // After two minutes, on the main thread, the call is cancelled if less than half
                // of the video has been sent; cancelled is set first so the failure is reported as
                // -999. The cancel makes execute throw, and the catch below handles it.
                timeoutSubscription = Observable.timer(2, TimeUnit.MINUTES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                onTimeout(aLong);
                            }

                            public void onTimeout(Long aLong) {
                                if (progress < 0.5) {
                                    if (call != null && !call.isCanceled()){
                                        cancelled = true;
                                        call.cancel();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            public void onError(Throwable throwable) {
                            }
                        });
            } else {
                call = HttpManager.getDefaultClient().newCall(requestBuilder.build());
            }
            // startTime is taken just before execute, so the event's duration covers the request.
            startTime = System.currentTimeMillis();
            Response response = call.execute();
            // The timer is stopped on return so it cannot cancel a request that already ended.
            if (currentStep == 2 && timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
            int statusCode = response.code();
            String messageResponseBody = response.body()
                    .string();
            uploadState.statusCode = statusCode;
            uploadState.errorMessage = messageResponseBody;
            // awsId is the X-Amz-Cf-Id header value, or an empty string when the header is absent.
            uploadState.awsId = response.header("X-Amz-Cf-Id", "");
        } catch (final Exception ex) {
            uploadState.statusCode = -1;
            uploadState.exception = ex;

            Log.e("mediaapp", "Upload error", ex);
            if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
        } finally {
            // For the video step a timing event is sent whether the request succeeded or failed,
            // carrying the byte counts seen by onProgress; the counters are then cleared for the
            // next attempt.
            if (currentStep == 2) {
                new SSystemEvent("SYS_RESPONSE", "CDN_UPLOAD_VIDEO")
                        .putData("time_duration", System.currentTimeMillis() - startTime)
                        .putData("total_size", sentBytes)
                        .putData("received_size", receivedBytes)
                        .send();
                sentBytes = 0;
                receivedBytes = 0;
            }
        }
    }

    @Override
    public void onProgress(long total, long sent) {
        // total_size later gets the body's total length and received_size the bytes sent so far.
        if (currentStep == 2) {
            sentBytes = total;
            receivedBytes = sent;
        }

        double totalProgress;
        // Example: three steps with the video third (completedSteps 3) and 50 of 100 bytes sent
        // give (3 - 1 + 0.5) / 3 ≈ 0.83; with an unknown length the figure stays at the step's
        // start, (3 - 1) / 3 ≈ 0.67.
        if (total <= 0) {
            //the content length is missing(or got it late)
            totalProgress = (completedSteps - 1) / (double) totalSteps;
        } else {
            progress = ((double) sent) * 1.0 / total;
            totalProgress = (completedSteps - 1 + progress) / (double) totalSteps;
        }
        // The callback gets the step count, the steps started so far and the overall fraction.
        callback.onProgress(totalSteps, completedSteps, totalProgress);
    }

    class VideoUploadState {
        /**
         * Defaults to 200; every upload path overwrites it, using -1 on failure.
         */
        public int statusCode = 200;
        public String errorMessage;
        public File file;
        public Exception exception;
        public String url;
        public String awsId;
    }

}
