/*
 * Uploads a profile video as a webp image and an mp4 and reports to a ProfileVideoView.
 * uploadVideo stores both local paths, requests an upload ticket for the webp and uploads that
 * file; updateUserVideoUri then saves the returned icon URI on the user profile. On success the
 * view gets the webp path, and uploadMp4 gets a ticket, uploads the mp4 and passes its
 * endpoint-plus-path URL to notifyVideoUrl, which sends it and deletes both local files.
 * removeVideo is a separate single request. Every step reads the stored paths, so calling
 * uploadVideo again before the chain ends changes which files the later steps use.
 */
package app.media;

import android.net.Uri;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.ProfileVideoBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileTicketVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileVideoVO;

import java.io.File;

import net.torberen.mus.dto.UserBasicDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileVideoPresenter {

    private ProfileVideoContract.ProfileVideoView listener;

    /**
     * Four navigate targets resolved once in the constructor; each step returns early when its own
     * target is invalid.
     */
    private BaseNavigateResult uploadTarget;
    private BaseNavigateResult userUpdateTarget;
    private BaseNavigateResult removeTarget;
    private BaseNavigateResult notifyTarget;

    /**
     * Set only by uploadVideo and read by uploadFile, uploadMp4, the onUploaded callback and the
     * final deletes.
     */
    private String webpPath;
    private String mp4Path;

    public ProfileVideoPresenter(ProfileVideoContract.ProfileVideoView callback) {
        listener = callback;
        uploadTarget = DiscoverNavigator.getVideoSignIconResult();
        userUpdateTarget = DiscoverNavigator.getUserEditResult();
        removeTarget = DiscoverNavigator.getRemoveVideoIconResult();
        notifyTarget = DiscoverNavigator.getVideoMp4IconResult();
    }

    public void uploadVideo(String webp, String mp4) {
        // An invalid upload target returns with no callback and stores neither path.
        if (BaseNavigateResult.isInvalid(uploadTarget)) {
            return;
        }

        webpPath = webp;
        mp4Path = mp4;

        ProfileTicketVO ticketVO = new ProfileTicketVO();
        File fileObj = new File(Uri.parse(webpPath).getPath());
        String md5 = MediaFiles.getFileMd5Base64(fileObj);
        // When the MD5 is blank, the ticket goes out with md5, length and file type all unset.
        if (!StringUtils2.isBlank(md5)) {
            ticketVO.setMd5(md5);
            ticketVO.setLength(fileObj.length());
            ticketVO.setFileType("webp");
        }
        // This first request goes through NavigatorClient without uploadTarget's URL or path; here
        // uploadTarget only gates the call, while uploadMp4 sends to its base URL and path.
        NavigatorClient.getInstance()
                .createService(APIService.class)
                .createProfileVideoRequest(ticketVO)
                .doOnNext(new Action1<MusResponse<ProfileVideoVO>>() {

                    @Override
                    public void call(MusResponse<ProfileVideoVO> response) {
                        handleResponse(response);
                    }

                    // doOnNext runs before observeOn and before the success check below, so the
                    // webp upload starts on the request's emitting thread for every response,
                    // including unsuccessful ones.
                    void handleResponse(MusResponse<ProfileVideoVO> result) {
                        uploadFile(result, "webp");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<ProfileVideoVO>>() {

                    @Override
                    public void onNext(MusResponse<ProfileVideoVO> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<ProfileVideoVO> response) {
                        // A null or unsuccessful ticket response reports an error, while a
                        // successful one with no result stops without any callback.
                        if (response == null || !response.isSuccess()) {
                            notifyFailure();
                            return;
                        }
                        ProfileVideoVO videoVO = response.getResult();
                        if (videoVO != null) {
                            updateUserVideoUri(videoVO.getIconVirtualURI());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyFailure();
                    }

                });
    }

    /**
     * Sends one remove request and reports success through onUploadSuccess, the same callback used
     * for uploads.
     */
    public void removeVideo() {
        if (BaseNavigateResult.isInvalid(removeTarget)) {
            return;
        }

        RetrofitApiClient.getInstance()
                .createService(APIService.class, removeTarget.getBaseUrl())
                .removeProfileVideo(removeTarget.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {

                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<Boolean> response) {
                        super.onNext(response);
                        // A null response or a missing listener gives no callback at all.
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                listener.onUploadSuccess();
                            } else {
                                notifyFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyFailure();
                    }

                });
    }

    private void updateUserVideoUri(String uri) {
        // An invalid target or a blank URI returns without any callback, so the view hears nothing
        // more from this upload.
        if (BaseNavigateResult.isInvalid(userUpdateTarget) || StringUtils2.isBlank(uri)) {
            return;
        }

        // The request body starts from UserDtoMapper's basic user DTO with only the video icon URI
        // replaced.
        UserBasicDTO dto = UserDtoMapper.toBasicDto();
        dto.setVideoIconVirtualURI(uri);
        RetrofitApiClient.getInstance()
                .createService(APIService.class, userUpdateTarget.getBaseUrl())
                .refreshUserEdit(userUpdateTarget.getPath(), dto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusResponse<UserBasicDTO>>() {

                    @Override
                    public void onNext(MusResponse<UserBasicDTO> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<UserBasicDTO> response) {
                        super.onNext(response);
                        if (listener != null && response != null) {
                            if (response.isSuccess()) {
                                // The view gets the webp path before the mp4 phase starts;
                                // onUploaded is the last view callback on the success path.
                                listener.onUploaded(webpPath);
                                uploadMp4();
                            } else {
                                notifyFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyFailure();
                    }

                });
    }

    private void uploadMp4() {
        // A blank mp4 path ends the chain here, so notifyVideoUrl never runs and no local file is
        // deleted.
        if (StringUtils2.isBlank(mp4Path)) {
            return;
        }

        ProfileTicketVO ticketVO = new ProfileTicketVO();
        File fileObj = new File(Uri.parse(mp4Path).getPath());
        String md5 = MediaFiles.getFileMd5Base64(fileObj);
        if (!StringUtils2.isBlank(md5)) {
            ticketVO.setMd5(md5);
            ticketVO.setLength(fileObj.length());
            ticketVO.setFileType("mp4");
        }
        // uploadTarget is not checked again here, because uploadVideo already returned early when
        // it was invalid.
        RetrofitApiClient.getInstance()
                .createService(APIService.class, uploadTarget.getBaseUrl())
                .createProfileVideoRequest(uploadTarget.getPath(), ticketVO)
                .doOnNext(new Action1<MusResponse<ProfileVideoVO>>() {

                    @Override
                    public void call(MusResponse<ProfileVideoVO> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<ProfileVideoVO> result) {
                        uploadFile(result, "mp4");
                    }

                })
                .subscribe(new SimpleSubscriber<MusResponse<ProfileVideoVO>>() {

                    @Override
                    public void onNext(MusResponse<ProfileVideoVO> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<ProfileVideoVO> response) {
                        // Failures in the mp4 phase end the chain without reporting to the view.
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        ProfileVideoVO videoVO = response.getResult();
                        if (videoVO != null) {
                            // The URL is the endpoint and resource path joined by one slash, e.g.
                            // endpoint E and path P give E/P.
                            String url = videoVO.getEndpoint() + "/" + videoVO.getResourcePath();
                            notifyVideoUrl(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    private void notifyVideoUrl(String url) {
        // An invalid target or a blank URL returns with no request, so both local files stay.
        if (BaseNavigateResult.isInvalid(notifyTarget) || StringUtils2.isBlank(url)) {
            return;
        }

        ProfileVideoBody body = new ProfileVideoBody();
        body.setVideoURI(url);
        RetrofitApiClient.getInstance()
                .createService(APIService.class, notifyTarget.getBaseUrl())
                .notifyProfileVideoUrl(notifyTarget.getPath(), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusResponse<Boolean>>() {

                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        handleResponse(response);
                    }

                    void handleResponse(MusResponse<Boolean> response) {
                        // Both local files are deleted after super.onNext for any response,
                        // successful or not; on error they stay.
                        super.onNext(response);
                        MediaFiles.deleteFile(mp4Path);
                        MediaFiles.deleteFile(webpPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    private void uploadFile(MusResponse<ProfileVideoVO> response, String type) {
        // A new ProfileVideoUploader is made for each call with empty callbacks, so upload
        // progress and results are not seen here.
        ProfileVideoUploader uploader = new ProfileVideoUploader(new UploadCallback<MusResponse<ProfileVideoVO>>() {

            @Override
            public void onProgress(int type, int progress, double speed) {

            }

            @Override
            public void onResult(MusResponse<ProfileVideoVO> response) {

            }
        });
        // type picks the file: "webp" sends webpPath through uploadAvatar, "mp4" sends mp4Path
        // through uploadVideo, and any other string uploads nothing.
        if ("webp".equals(type)) {
            uploader.uploadAvatar(response, webpPath);
        } else if ("mp4".equals(type)) {
            uploader.uploadVideo(response, mp4Path);
        }
    }

    /**
     * Each reported failure in this class goes through here, and only reaches the view when a
     * listener is set.
     */
    private void notifyFailure() {
        if (listener != null) {
            listener.onUploadError();
        }
    }

}
