package com.talnenia.musically.musservice.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.request.ProgressCallback;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.network.request.JsonRequest;
import com.talnenia.musically.network.request.RequestFactory;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.util.ArrayList;
import java.util.Collection;

import net.torberen.mus.dto.MusicalCreationDTO;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;
import app.media.MusicalConverter;
import app.media.MusicalRemoteRepository;
import app.media.NavigatorClient;
import app.media.SimpleSubscriber;
import app.media.UploadCallback;
import app.media.VideoUploader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Musical requests answered through callbacks on the main thread.
 */
public class MusicalRequests {

    /**
     * Loads one musical by its id or bid. A successful answer is converted and its musical and
     * track are stored, so later local lookups find them; a failed one keeps the server's error
     * message and has no result.
     */
    public static void loadMusical(String id, final ResultCallback<ResponseDTO<Musical>> resultCallback,
                                   final ErrorCallback errorCallback) {
        NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getSingleMusical(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MusResponse<MusicalVO>) o);
                    }

                    public void deliver(MusResponse<MusicalVO> response) {
                        Musical musical = null;
                        if (response.isSuccess() && response.getResult() != null) {
                            MusicalVO musicalVO = response.getResult();
                            musical = Musical.fromMusicalVO(musicalVO);
                            Track track = Track.fromTrackBean(musicalVO.getTrack());
                            if (track != null) {
                                ServiceLocator.getFollowService().saveTrack(track);
                            }
                            if (musical != null) {
                                ServiceLocator.getFeedService().save(musical);
                            }
                        }
                        resultCallback.onResult(new ResponseDTO<Musical>(response.isSuccess(),
                                response.getErrorMsg(), musical));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Loads the musicals posted just now. The musicals and their tracks are stored and their local
     * ids handed on, so a list adapter can look them up.
     */
    public static void loadRecentMusicals(final ResultCallback<ResponseDTO<Collection<Long>>> resultCallback,
                                          final ErrorCallback errorCallback) {
        deliverMusicalIds(NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getHappeningNowMusicals(), resultCallback, errorCallback);
    }

    /**
     * Loads the latest photo stories, handed on as for loadRecentMusicals.
     */
    public static void loadPhotoStory(final ResultCallback<ResponseDTO<Collection<Long>>> resultCallback,
                                      final ErrorCallback errorCallback) {
        deliverMusicalIds(NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getPhotoStoryMusicals(), resultCallback, errorCallback);
    }

    private static void deliverMusicalIds(Observable<MusResponse<PageBean<MusicalVO>>> request,
                                          final ResultCallback<ResponseDTO<Collection<Long>>> resultCallback,
                                          final ErrorCallback errorCallback) {
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<PageBean<MusicalVO>>>() {
                    @Override
                    public void onNext(MusResponse<PageBean<MusicalVO>> response) {
                        Collection<Long> ids = new ArrayList<Long>();
                        if (response.isSuccess() && response.getResult() != null
                                && response.getResult().getList() != null) {
                            ids = MusicalConverter.toMusicalIds(response.getResult().getList(), true);
                        }
                        resultCallback.onResult(new ResponseDTO<Collection<Long>>(response.isSuccess(),
                                response.getErrorMsg(), ids));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Counts the follow feeds newer than the activity id that ContextUtils holds, from the
     * server's follow unread count entry. Without that entry or an id, errorCallback is told at
     * once.
     */
    public static void loadFollowFeedsCount(final ResultCallback<ResponseDTO<Integer>> resultCallback,
                                            final ErrorCallback errorCallback) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getFollowUnreadCountResult();
        Long anchor = ContextUtils.getFollowFeedsActivityId();
        if (BaseNavigateResult.isInvalid(navigateResult) || anchor == null) {
            errorCallback.onRequestError(new IllegalStateException("no follow unread count navigation"));
            return;
        }
        RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                .getUnreadFeaturedMusicalCount(navigateResult.getPath(), anchor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Integer>>() {
                    @Override
                    public void onNext(MusResponse<Integer> response) {
                        resultCallback.onResult(new ResponseDTO<Integer>(response.isSuccess(),
                                response.getErrorMsg(), response.getResult()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Loads a page of a track's musicals from trackApi (recent or popular), after offset.
     */
    public static void loadTrackMusicals(Long trackId, int index, long offset, Apis trackApi,
                                         ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback,
                                         ErrorCallback errorCallback) {
        musicalPageRequest(trackApi, "", resultCallback, errorCallback)
                .addParam("trackId", trackId).addParam("index", index).addParam("offset", offset).execute();
    }

    /**
     * Loads page pageNo of a user's own musicals, by id and bid.
     */
    public static void loadUserMusicals(Long userId, String userBid, int pageNo, int pageSize,
                                        ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback,
                                        ErrorCallback errorCallback) {
        musicalPageRequest(Apis.MUSICAL_OWN, "", resultCallback, errorCallback)
                .addParam("userId", userId).addParam("bid", userBid)
                .addParam("page", pageNo).addParam("size", pageSize).execute();
    }

    /**
     * Loads a page of a tag's musicals after offset, popular when tagSort is "popular", else recent.
     */
    public static void loadTagMusicals(String tagName, int index, long offset, String tagSort,
                                       ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback,
                                       ErrorCallback errorCallback) {
        Apis tagApi = "popular".equals(tagSort) ? Apis.MUSICAL_TAG_POPULAR : Apis.MUSICAL_TAG_RECENT;
        musicalPageRequest(tagApi, "", resultCallback, errorCallback)
                .addParam("tag", tagName).addParam("index", index).addParam("offset", offset).execute();
    }

    /**
     * Loads a page of a question's answers after offset; answerType is the api path
     * ("popularAnswers" or "recentAnswers").
     */
    public static void loadQuestionAnswers(Long questionId, int index, long offset, String answerType,
                                           ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback,
                                           ErrorCallback errorCallback) {
        musicalPageRequest(Apis.MUSICAL_READ, answerType, resultCallback, errorCallback)
                .addParam("questionId", questionId).addParam("index", index).addParam("offset", offset).execute();
    }

    /**
     * A request for a page of musicals: the musicals and their tracks are stored and the page is
     * handed on with their local ids, as for loadRecentMusicals.
     */
    private static JsonRequest<ResponseDTO<PageDTO<MusicalVO>>> musicalPageRequest(Apis api, String path,
            final ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback, ErrorCallback errorCallback) {
        return RequestFactory.getInstance().createRequestWithPath(api, path,
                new TypeReference<ResponseDTO<PageDTO<MusicalVO>>>() {
                }, new ResultCallback<ResponseDTO<PageDTO<MusicalVO>>>() {
                    @Override
                    public void onResult(ResponseDTO<PageDTO<MusicalVO>> response) {
                        PageDTO<MusicalVO> page = response.getResult();
                        PageDTO<Long> ids = null;
                        if (response.isSuccess() && page != null) {
                            ids = new PageDTO<Long>(MusicalConverter.toMusicalIds(page.getContent(), true),
                                    page.getNumber(), page.getSize(), page.getTotalPages(), page.getTotal());
                        }
                        resultCallback.onResult(new ResponseDTO<PageDTO<Long>>(response.isSuccess(),
                                response.getErrorMsg(), ids));
                    }
                }, errorCallback);
    }

    /**
     * Creates the musical on the server and uploads its files (WebP cover, first frame, video)
     * to the tickets the server hands back. Upload progress reaches the callback as it goes; the
     * result carries the server's musical, or the failure's code and message.
     */
    public static void uploadMusical(final Musical musical, final Track track,
                                     final ProgressCallback<ResponseDTO<Musical>> progressCallback,
                                     final ErrorCallback errorCallback) {
        final BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("create_musical");
        if (BaseNavigateResult.isInvalid(navig)) {
            errorCallback.onRequestError(new Exception("empty_create_musical_url"));
            return;
        }
        MusicalCreationDTO dto;
        try {
            dto = MusicalRemoteRepository.buildCreationDto(musical, track);
        } catch (Exception e) {
            errorCallback.onRequestError(e);
            return;
        }
        String remixFrom = musical.getRemixFrom() == null ? "" : String.valueOf(musical.getRemixFrom());
        String isCutTrack = track.getTrackChanged() == null ? "false" : String.valueOf(track.getTrackChanged());
        RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                .createMusical(navig.getPath(), remixFrom, isCutTrack, dto)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MusResponse<MusicalCreationDTO>, MusResponse<Musical>>() {
                    @Override
                    public MusResponse<Musical> call(MusResponse<MusicalCreationDTO> musicalDTO) {
                        MusResponse<Musical> response = MusResponse.copyBasic(musicalDTO);
                        if (musicalDTO.isSuccess()) {
                            response.setResult(MusicalRemoteRepository.fillMusicalFromDto(musicalDTO.getResult(), musical));
                        }
                        new VideoUploader(new UploadCallback<MusResponse<Musical>>() {
                            @Override
                            public void onProgress(int current, int total, double progress) {
                                progressCallback.onProgress(total, current, progress);
                            }
                        }).handleResponse(response);
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MusResponse<Musical>) o);
                    }

                    public void deliver(MusResponse<Musical> response) {
                        ResponseDTO<Musical> result = new ResponseDTO<Musical>(response.isSuccess(),
                                response.getErrorMsg(), response.isSuccess() ? response.getResult() : null);
                        result.setErrorCode(response.getErrorCode());
                        progressCallback.onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Tells the server that the musical's files are uploaded; on a true answer the files are
     * cached under the server's URLs. The upload-notify endpoint takes no party, so partyId is not
     * sent.
     */
    public static void checkMusicalUploaded(Musical musical, Track track, Long partyId,
                                            final ResultCallback<ResponseDTO<Boolean>> resultCallback,
                                            final ErrorCallback errorCallback) {
        MusicalRemoteRepository.notifyMusicalUploaded(musical, track, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MusResponse<Boolean>) o);
                    }

                    public void deliver(MusResponse<Boolean> response) {
                        boolean uploaded = response.isSuccess() && Boolean.TRUE.equals(response.getResult());
                        ResponseDTO<Boolean> result = new ResponseDTO<Boolean>(uploaded,
                                response.getErrorMsg(), response.getResult());
                        result.setErrorCode(response.getErrorCode());
                        resultCallback.onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Deletes the musical: a local-only one from this device, any other on the server. The answer
     * carries whether it went, or the server's error.
     */
    public static void deleteMusical(Musical musical, final ResultCallback<ResponseDTO<Boolean>> resultCallback,
                                     final ErrorCallback errorCallback) {
        MusicalRemoteRepository.deleteMusical(musical)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MusResponse<Boolean>) o);
                    }

                    public void deliver(MusResponse<Boolean> response) {
                        ResponseDTO<Boolean> result = new ResponseDTO<Boolean>(response.isSuccess(),
                                response.getErrorMsg(), response.getResult());
                        result.setErrorCode(response.getErrorCode());
                        resultCallback.onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Flips the musical's like at once (the count moves by one toward the new state and never
     * below zero), then sends the new state to the server. The answer carries the musical, and is
     * a success only when the server took the change.
     */
    public static void toggleLike(final Musical musical, final ResultCallback<ResponseDTO<Musical>> resultCallback,
                                  final ErrorCallback errorCallback) {
        boolean liked = !musical.isLiked();
        long likedNum = musical.getLikedNum();
        musical.setLikedNum(liked ? likedNum + 1 : Math.max(likedNum - 1, 0));
        musical.setLiked(liked);
        MusicalRemoteRepository.syncMusicalLike(musical, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        resultCallback.onResult(new ResponseDTO<Musical>(Boolean.TRUE.equals(o), null, musical));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }
}
