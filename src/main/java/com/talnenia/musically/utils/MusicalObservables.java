package com.talnenia.musically.utils;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.MusicalCreationDTO;
import net.torberen.mus.dto.ResponseDTO;

import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;
import app.media.MusicalRemoteRepository;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Creates a musical on the server. The answer carries the server's musical with its upload
 * tickets, or the failure's code and message; its files are not uploaded here.
 */
public class MusicalObservables {

    /**
     * Publishes with the musical's own track: the saved track it names, else an original sound.
     */
    public static Observable<ResponseDTO<Musical>> publish(Musical musical) {
        Track track = ServiceLocator.getFollowService()
                .findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
        if (track == null) {
            track = ServiceLocator.getFollowService().findByTrackId(musical.getTrackId());
        }
        if (track == null) {
            track = Track.withOriginalSound(null);
        }
        return publishWithTrack(musical, track);
    }

    /**
     * A missing create endpoint answers a failure without a request; a musical whose files or
     * sizes cannot be read ends the observable with that error.
     */
    public static Observable<ResponseDTO<Musical>> publishWithTrack(final Musical musical, Track track) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("create_musical");
        if (BaseNavigateResult.isInvalid(navig)) {
            ResponseDTO<Musical> empty = new ResponseDTO<Musical>(false, "empty_create_musical_url", null);
            empty.setErrorCode("-100");
            return Observable.just(empty);
        }
        MusicalCreationDTO dto;
        try {
            dto = MusicalRemoteRepository.buildCreationDto(musical, track);
        } catch (Exception e) {
            return Observable.error(e);
        }
        String remixFrom = musical.getRemixFrom() == null ? "" : String.valueOf(musical.getRemixFrom());
        String isCutTrack = track.getTrackChanged() == null ? "false" : String.valueOf(track.getTrackChanged());
        return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                .createMusical(navig.getPath(), remixFrom, isCutTrack, dto)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MusResponse<MusicalCreationDTO>, ResponseDTO<Musical>>() {
                    @Override
                    public ResponseDTO<Musical> call(MusResponse<MusicalCreationDTO> response) {
                        Musical created = response.isSuccess()
                                ? MusicalRemoteRepository.fillMusicalFromDto(response.getResult(), musical) : null;
                        ResponseDTO<Musical> result = new ResponseDTO<Musical>(response.isSuccess(),
                                response.getErrorMsg(), created);
                        result.setErrorCode(response.getErrorCode());
                        result.setErrorTitle(response.getErrorTitle());
                        return result;
                    }
                });
    }
}
