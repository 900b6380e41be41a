/*
 * Uploads either a profile video or an avatar file by HTTP PUT, using the target and headers that
 * come with a successful MusResponse<ProfileVideoVO>, and then rewrites that same response's
 * success and error fields to match the transfer. The step field, set by the public entry point,
 * picks the path. Step 1 (video) uses a separate client and a two-minute timer that cancels the
 * call when the progress field is still below 0.5. Step 2 (avatar) first saves the target URL as
 * the current user's video icon URI and then uses the default client. Each call gathers its
 * outcome in a fresh ProfileUploadState, which applyResult reads once the blocking request has
 * returned.
 */
package app.media;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.net.Uri;
import android.util.Log;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileVideoVO;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileVideoUploader implements UploadProgressListener {


    private UploadCallback<MusResponse<ProfileVideoVO>> callback;
    private Call call;
    /**
     * step is 1 for a video and 2 for an avatar; the public methods set it before dispatch, and
     * performUpload branches on it.
     */
    private int step = 0;
    private Subscription timeoutSubscription;
    private double progress;

    public ProfileVideoUploader(UploadCallback<MusResponse<ProfileVideoVO>> callback) {
        this.callback = callback;
    }

    public void uploadVideo(MusResponse<ProfileVideoVO> response, String videoUri) {
        // A null or failed response or a blank URI returns at once and leaves the response as it
        // was.
        if(response==null||!response.isSuccess()||StringUtils2.isBlank(videoUri)){
            return;
        }
        step = 1;
        ProfileUploadState uploadState = new ProfileUploadState();
        uploadState.file = new File(Uri.parse(videoUri).getPath());
        dispatch(response, uploadState);
        // dispatch blocks until the upload ends, so applyResult sees its final state; the caller
        // reads the outcome from the same response object.
        applyResult(response, uploadState);
    }

    public void uploadAvatar(MusResponse<ProfileVideoVO> response, String iconUri) {
        if(response==null ||!response.isSuccess() || StringUtils2.isBlank(iconUri)){
            return ;
        }
        step = 2;
        ProfileUploadState uploadState = new ProfileUploadState();
        uploadState.file = new File(Uri.parse(iconUri).getPath());
        dispatch(response, uploadState);
        applyResult(response, uploadState);
    }

    /**
     * A non-success status marks the response failed, with status 500 giving code "HTTP RESPONSE
     * CODE:500", and records the target URL and awsId in its post error object; otherwise the
     * response is marked successful and that error object is cleared.
     */
    private void applyResult(MusResponse<ProfileVideoVO> response, ProfileUploadState uploadState) {
        if (!NetworkUtils.isSuccessCode(uploadState.statusCode)) {
            response.setSuccess(false);
            response.setErrorCode("HTTP RESPONSE CODE:" + uploadState.statusCode);
            if (StringUtils3.isNotBlank(uploadState.errorMessage)) {
                response.setErrorMsg(uploadState.errorMessage);
            } else if (uploadState.exception != null) {
                response.setErrorMsg(uploadState.exception.getLocalizedMessage());
                Log.e("mediaapp", "Upload error");
            }
            response.getPostMusicalErr().setUrl(uploadState.url);
            response.getPostMusicalErr().setAwsId(uploadState.awsId);
        } else if (uploadState.exception != null) {
            response.setSuccess(false);
            response.setErrorMsg(uploadState.exception.getLocalizedMessage());
            Log.e("mediaapp", "Upload error");
        } else {
            response.setSuccess(true);
            response.setPostMusicalErr(null);
        }
    }

    private void dispatch(MusResponse<ProfileVideoVO> response, ProfileUploadState uploadState) {
        ProfileVideoVO profileVideoVO = response.getResult();
        // Only PUT targets, matched case-insensitively, are uploaded; for any other method
        // rejectPost runs and no request is made.
        if (StringUtils3.equalsIgnoreCase(profileVideoVO.getMethod(), "PUT")) {
            performUpload(profileVideoVO, uploadState);
        } else {
            rejectPost(profileVideoVO, uploadState);
        }
    }

    private void rejectPost(ProfileVideoVO profileVideoVO, ProfileUploadState uploadState) {
    }

    private void performUpload(ProfileVideoVO profileVideoVO, ProfileUploadState uploadState) {
        FileRequestBody fileBody;
        // Content type comes from the target's headers, whose values are already strings here.
        String mediaType = profileVideoVO.getHeaders() != null
                ? profileVideoVO.getHeaders().get("Content-Type") : null;
        try {
            fileBody = new FileRequestBody(uploadState.file,
                    mediaType,
                    this);
            Request.Builder requestBuilder = new Request.Builder();
            if (profileVideoVO.getHeaders() != null) {
                // Both headers are removed from the target's own map before copying, so later
                // reads of that map no longer see them.
                profileVideoVO.getHeaders().remove("X-Requested-With");
                profileVideoVO.getHeaders().remove("Content-Length");
                for (Map.Entry<String, String> entry : profileVideoVO
                        .getHeaders().entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                }
            }

            String url = profileVideoVO.getEndpoint()
                    + "/" + profileVideoVO.getResourcePath();
            requestBuilder.url(url).put(fileBody);
            // Stored before the request so applyResult can report the URL even when sending fails.
            uploadState.url = url;
            if (step == 1) {
                call = HttpManager.getClient(1).newCall(requestBuilder.build());
                // The timer fires once after two minutes and is observed on the Android main
                // thread; it cancels the call only when progress is below 0.5, which makes the
                // blocked execute end with an exception.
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
            } else if (step == 2) {
                // The current user's video icon URI is set to the target URL and saved before the
                // request is made.
                User user = DaoFactory.getResourceDao().getCurrentUser();
                user.setVideoIconURI(url);
                DaoFactory.getResourceDao().update(user);
                call = HttpManager.getDefaultClient().newCall(requestBuilder.build());
            }

            Response response = call.execute();
            // The timer is stopped once the call returns so it cannot cancel a request that
            // already ended.
            if (step == 1 && timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
            int statusCode = response.code();
            String messageResponseBody = response.body()
                    .string();
            uploadState.statusCode = statusCode;
            uploadState.errorMessage = messageResponseBody;
            // awsId holds the X-Amz-Cf-Id response header, or an empty string when the header is
            // absent.
            uploadState.awsId = response.header("X-Amz-Cf-Id", "");
        } catch (final Exception ex) {
            // Failure sets status -1 and keeps the exception for applyResult; the timer is stopped
            // here as well.
            uploadState.statusCode = -1;
            uploadState.exception = ex;

            Log.e("mediaapp", "Upload error", ex);
            if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
        }
    }

    @Override
    public void onProgress(long total, long sent) {

    }


    class ProfileUploadState {
        /**
         * Defaults to 200; performUpload overwrites it with the response code, or -1 on an
         * exception.
         */
        public int statusCode = 200;
        public String errorMessage;
        public File file;
        public Exception exception;
        public String url;
        public String awsId;

        private ProfileUploadState() {
        }
    }
}
