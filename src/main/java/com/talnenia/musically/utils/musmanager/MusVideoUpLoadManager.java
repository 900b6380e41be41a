/*
 * Uploads a prepared musical through a chain of message codes run on the manager's thread.
 * setUploadData or setMusicalAndTrack must run first, because ensureMovieReady reads musical
 * without a null check. postMusical uploads with MusicalRequests and swaps in the server's
 * musical, restoring the category and resolving the WebP cover. publishMusical then asks the
 * server to confirm the upload and, on success, broadcasts the id and posts the final state. The
 * type 13 path reports back through the PublishCallback methods instead. The uploading flag,
 * returned by quitThread, is cleared when a step starts and set back to true only by error
 * handlers.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import app.media.ApiError;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.common.utils.UriUtils;
import com.talnenia.musically.common.wrapper.LongHolder;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.request.ProgressCallback;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.CreatePartyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.video.callback.PublishCallback;
import com.talnenia.musically.video.publish.LongVideoPublisher;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.io.FileUtils;

import rx.Subscription;

/**
 * Uploads on a worker thread. Message 0 checks the movie, and message 3 either creates a party and
 * then posts, publishes a type 13 musical through LongVideoPublisher, or posts directly.
 */
public class MusVideoUpLoadManager extends MusBaseManager implements PublishCallback {

    /**
     * Starts true and is set false by each starting step; only error paths restore it, so it
     * remains false after a success.
     */
    private boolean uploading = true;

    private Musical musical;

    private Track track;

    private PartyBean party;

    /**
     * When non-null, message 3 takes the party path even for a type 13 musical.
     */
    private CreatePartyBody partyRequest;

    private LongVideoPublisher publisher;


    public MusVideoUpLoadManager(Context context) {
        super(context);
        publisher = new LongVideoPublisher(context, this);
    }

    @Override
    public String getThreadName() {
        return "mus_video_upload_manager";
    }

    @Override
    public void handleMessage(WeakReference<MusBaseManager> wrf, Message msg) {
        MusVideoUpLoadManager musicalService = (MusVideoUpLoadManager) wrf.get();
        if (musicalService != null) {
            switch (msg.what) {
                case 0:
                    musicalService.ensureMovieReady();
                    break;
                case 3:
                    // A party request takes precedence over type 13, so such a musical goes
                    // through postMusical, not the publisher.
                    if (partyRequest != null) {
                        musicalService.createPartyThenPost();
                    } else {
                        if (isMusicalTypeThirteen(musical)) {
                            musicalService.uploadVideo();
                        } else {
                            musicalService.postMusical();
                        }
                    }
                    break;
            }
        }
    }

    private boolean isMusicalTypeThirteen(Musical musical) {
        return musical != null && musical.getMusicalType() == 13;
    }

    public void setUploadData(Musical musical, Track track, CreatePartyBody createPartyRequest) {
        this.musical = musical;
        this.track = track;
        this.partyRequest = createPartyRequest;
    }

    /**
     * Leaves partyRequest unchanged, so a request set by an earlier setUploadData still routes
     * message 3 to createPartyThenPost.
     */
    public void setMusicalAndTrack(Musical musical, Track track) {
        this.musical = musical;
        this.track = track;
    }

    public void removeMessages() {
        // Code 0 starts the chain through ensureMovieReady in handleMessage.
        postDelayedMessage(0, null, 0);
    }

    public boolean quitThread() {
        return uploading;
    }

    /**
     * 确保处理后的视频地址可用
     */
    private void ensureMovieReady() {
        // With a blank movie URL nothing further is posted, so the chain stops without an error.
        if (!StringHelper.isBlank(musical.getMovieURL())) {
            postDelayedMessage(3, null, 0);
        }
    }

    private void createPartyThenPost() {
        // Cleared before the request so quitThread reports false while the party is being created.
        uploading = false;
        Subscription subscription = RetrofitManager.getInstance().create2(APIService.class).createParty(partyRequest)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMusResponse((MusResponse) o);
                    }

                    public void handleMusResponse(MusResponse<PartyBean> response) {
                        // A response that is not a success posts nothing and leaves uploading
                        // false.
                        if (response.isSuccess()) {
                            party = response.getResult();
                            if (partyRequest != null) {
                                // Type 9 later makes publishMusical send this party's id.
                                musical.setMusicalType(9);
                                musical.setPartyId(party.getPartyId());
                                musical.setPartyIcon(party.getPartyIcon());
                                musical.setPartyTitle(party.getPartyTitle());
                                musical.setPartyFixTrack(party.getFixTrack());
                                User loginUser = ServiceLocator.getMusicalService().getCurrentUser();
                                if (loginUser != null) {
                                    // The party user handle is only filled in when a user is
                                    // logged in.
                                    musical.setPartyUser(loginUser.getHandle());
                                }
                            }
                            postMusical();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploading = true;
                        e.printStackTrace();
                        postError(0, null, e.getMessage(), new Exception(e));
                    }
                });
        // The subscription is handed to the activity only when context is a BaseFragmentActivity;
        // otherwise nothing here keeps it.
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)context).addSubscription(subscription);
        }
    }

    /**
     * 上传musical
     */
    private void postMusical() {
        uploading = false;
        // The start of the upload is announced before the request, as uploadVideo also does.
        postResult(null, -10086);
        final int categoryId = musical.getCategoryId();
        // The start time feeds the time_duration field of the success event.
        final long startTime = System.currentTimeMillis();
        MusicalRequests.uploadMusical(musical, track, new ProgressCallback<ResponseDTO<Musical>>() {
            @Override
            public void onProgress(int writeCount, int totalSize, double fraction) {
                // Upload progress fills 49–99: fraction 0 gives 49, 0.5 gives 74, 1.0 gives 99;
                // the cap at 100 only applies above a fraction of 1.02.
                int progress = (int) (49.0 + fraction * 50.0);
                if (progress > 100) {
                    progress = 100;
                }
                postProgress(progress);
            }

            @Override
            public void onResult(ResponseDTO<Musical> object) {
                // With a null context the result is dropped without posting anything.
                if (context == null) {
                    return;
                }
                if (object.isSuccess()) {
                    // The size is read from the local movie before musical is replaced by the
                    // server copy.
                    File movieFile = new File(musical.getLocalMovieURL());
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("SYS_UPLOAD", "POST_SUCCESS").
                            putData("status", StatisticFlags.ENABLED)
                            .putData("total_size", movieFile.length())
                            .putData("time_duration", System.currentTimeMillis() - startTime)
                            .send();
                    musical = object.getResult();
                    // the returned musical replaces the local one, so restore its category id
                    musical.setCategoryId(categoryId);
                    if (musical.getWebpCoverTicket() != null) {
                        String endPoint = musical.getWebpCoverTicket().getEndpoint();
                        String resourcePath = musical.getWebpCoverTicket().getResourcePath();
                        // The remote WebP URL is the endpoint and resource path joined by one
                        // slash.
                        String webPicURL = endPoint + "/" + resourcePath;
                        // On IOException the WebP URL is left unset, but publishing still
                        // continues below.
                        try {
                            File targetFile = new File(musical.getLocalWebPFrameURL());
                            UriUtils.resolveFile(targetFile, Uri.parse(webPicURL));
                            FileUtils.deleteQuietly(targetFile);
                            musical.setWebPFrameURL(webPicURL);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    publishMusical();
                } else {
                    // A failure logs the same event name with status DISABLED plus the error code
                    // and reason, then posts the DTO as the error.
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("SYS_UPLOAD", "POST_SUCCESS")
                            .putData("status", StatisticFlags.DISABLED)
                            .putData("error_code", object.getErrorCode())
                            .putData("reason", object.getErrorMsg())
                            .send();
                    postError(0, object, "", null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                uploading = true;
                e.printStackTrace();
                postError(0, null, e.getMessage(), new Exception(e));
            }
        });
    }

    private void uploadVideo() {
        // Type 13 skips MusicalRequests; progress and outcome come back through onProgress,
        // onUploadError, onPublishError and onUploadSuccess.
        uploading = false;
        postResult(null, -10086);
        publisher.publish(musical);
    }

    private void publishMusical() {
        Long partyId = null;
        // Only party musicals, set to type 9 by createPartyThenPost, send a party id; all others
        // pass null.
        if (musical.getMusicalType() == 9) {
            partyId = musical.getPartyId();
        }
        MusicalRequests.checkMusicalUploaded(musical, track, partyId, new ResultCallback<ResponseDTO<Boolean>>() {
            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO) {
                if (context == null) {
                    return;
                }
                if (responseDTO.isSuccess()) {
                    // On confirmation the id is posted on the EventBus as a LongHolder and stored
                    // via setLastTime before the final state.
                    EventBus.getInstance().post(new LongHolder(musical.getId()));
                    com.talnenia.musically.MusicallyApplication.getInstance().setLastTime(musical.getId());
                    postState(musical, -10086);
                } else {
                    postError(0, responseDTO, "", null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                uploading = true;
                e.printStackTrace();
                postError(0, null, e.getMessage(), new Exception(e));
            }
        });
    }

    /**
     * 短视频上传错误
     */
    @Override
    public void onUploadError(ApiError serverError) {
        uploading = true;
        // The error text comes from the ApiError, and no exception is attached.
        postError(0, null, serverError.getErrorMessage(), null);
    }

    /**
     * 上传进度
     */
    @Override
    public void onProgress(int result) {
        // Publisher progress is passed on unscaled, unlike postMusical's 49–99 range.
        postProgress(result);
    }

    /**
     * 上传错误
     */
    @Override
    public void onPublishError(Exception th) {
        uploading = true;
        postError(0, null, th.getMessage(), th);
    }

    /**
     * 上传完成
     */
    @Override
    public void onUploadSuccess(Musical musicalVideo) {
        // The published musical replaces the local one; uploading is not reset on this path.
        musical = musicalVideo;
        com.talnenia.musically.MusicallyApplication.getInstance().setLastTime(musical.getId());
        postState(musical, -10086);
    }
}
