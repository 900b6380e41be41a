package com.talnenia.musically.musservice.api;

import com.fasterxml.jackson.core.type.TypeReference;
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

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import app.media.MusicalConverter;
import app.media.NavigatorClient;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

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
                        errorCallback.onError2(new Exception(e));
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
                        errorCallback.onError2(new Exception(e));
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
}
