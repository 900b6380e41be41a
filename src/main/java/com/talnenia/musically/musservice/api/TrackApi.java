package com.talnenia.musically.musservice.api;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import app.media.RetrofitApiClient;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Track requests answered through callbacks on the main thread.
 */
public class TrackApi {

    /**
     * Finds a track by its source and foreign id. A found track is stored, so it has a local id
     * when it is handed on; a failed answer keeps the server's error message and has no result.
     */
    public static void findTrack(String foreignId, String source, final ResultCallback<ResponseDTO<Track>> resultCallback,
                                 final ErrorCallback errorCallback) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getTrackBySourceResult();
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getSingleTrack(navigateResult.getPath(), foreignId, source)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<TrackVo>>() {
                    @Override
                    public void onNext(MusResponse<TrackVo> response) {
                        Track track = null;
                        if (response.isSuccess() && response.getResult() != null) {
                            track = Track.fromTrackVo(response.getResult());
                            if (track != null) {
                                ServiceLocator.getFollowService().saveTrack(track);
                            }
                        }
                        resultCallback.onResult(new ResponseDTO<Track>(response.isSuccess(),
                                response.getErrorMsg(), track));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * One page (numbered from 1) of the library tracks that match the key. A failed answer keeps
     * the server's error message and has no result.
     */
    public static void searchTracks(String key, int page, int pageSize,
                                    final ResultCallback<ResponseDTO<PageDTO<Track>>> resultCallback,
                                    final ErrorCallback errorCallback) {
        DiscoverApi.list7DigitalTracks(key, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<PageDTO<Track>>>() {
                    @Override
                    public void onNext(MusResponse<PageDTO<Track>> response) {
                        resultCallback.onResult(new ResponseDTO<PageDTO<Track>>(response.isSuccess(),
                                response.getErrorMsg(), response.getResult()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }
}
