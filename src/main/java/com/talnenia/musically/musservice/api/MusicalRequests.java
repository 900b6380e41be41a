package com.talnenia.musically.musservice.api;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.util.ArrayList;
import java.util.Collection;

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
}
