/*
 * Fetches track tags, and the tracks under a tag, from the server, turns the response value
 * objects into domain objects and writes them to local storage as a side effect. Each fetch needs
 * a BaseNavigateResult, looked up by a fixed key, which supplies the base URL and path for a
 * Retrofit APIService call. Requests run on the io scheduler. The conversion steps copy paging
 * fields into a new DiscoverPageBean and persist the converted list. An invalid navigate result,
 * or a null tag id, gives one null item rather than an error.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.TrackTag;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackTagVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackTagRepository {

    public static BaseNavigateResult tagsNavigate()
    {
        return DiscoverNavigator.findNavigateResult("find_all_tags");
    }

    public static Observable<DiscoverPageBean<TrackTag>> fetchAllTags(BaseNavigateResult tagsNavigate)
    {
        // Short-circuits to a single null emission, so subscribers must handle a null page.
        if (BaseNavigateResult.isInvalid(tagsNavigate)) {
            return Observable.just(null);
        }
        return RetrofitApiClient.getInstance().createService(APIService.class, tagsNavigate.getBaseUrl())
                .findAllTags(tagsNavigate.getPath())
                .subscribeOn(Schedulers.io())
                .flatMap(ResponseFlatMapper.unwrap())
                .flatMap(new Func1<DiscoverPageBean<TrackTagVo>, Observable<DiscoverPageBean<TrackTag>>>()
                {
                    @Override
                    public Observable<DiscoverPageBean<TrackTag>> call(DiscoverPageBean<TrackTagVo> result)
                    {
                        // Converting also passes the tags to the texture DAO's replaceAll, so this
                        // step writes to local storage as well as building the page.
                        List<TrackTag> tags = toTrackTags(result.getList());
                        // Only the list and the hasNext/next paging fields carry over; the new
                        // page's other fields stay unset.
                        DiscoverPageBean<TrackTag> tagResult = new DiscoverPageBean<>();
                        tagResult.setList(tags);
                        tagResult.setHasNext(result.isHasNext());
                        tagResult.setNext(result.getNext());

                        return Observable.just(tagResult);
                    }
                });
    }

    /**
     * Converts value objects to tags and drops any for which TrackTag.fromTrackTagVo returns null.
     * An empty or missing input returns an immutable empty list and writes nothing. Otherwise the
     * kept tags go to replaceAll; for example, three value objects with one unconvertible give two
     * tags, which are stored and returned.
     */
    private static List<TrackTag> toTrackTags(List<TrackTagVo> voList)
    {
        List<TrackTag> tags;
        if (CollectionUtils.isEmpty(voList)) {
            tags = Collections.emptyList();
        }
        else {
            tags = new ArrayList<>(voList.size());
            for (TrackTagVo vo : voList) {
                TrackTag tag = TrackTag.fromTrackTagVo(vo);
                if (null != tag) {
                    tags.add(tag);
                }
            }

            DaoFactory.getTextureDao().replaceAll(tags);
        }

        return tags;
    }

    public static BaseNavigateResult tracksByTagNavigate()
    {
        return DiscoverNavigator.findNavigateResult("find_tracks_by_tag");
    }

    /**
     * @param needCached true requests the first page for the tag id, false requests the next page of the navigate path
     */
    public static Observable<DiscoverPageBean<Track>> fetchTracksByTag(final Long tagId,
                                                                       BaseNavigateResult navigateResult,
                                                                       boolean needCached)
    {
        // Both checks are needed because requestTracksByTag dereferences navigateResult and sends
        // tagId without checking either.
        if (null == tagId || BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.just(null);
        }

        return requestTracksByTag(tagId, navigateResult, needCached)
                .subscribeOn(Schedulers.io())
                .flatMap(ResponseFlatMapper.unwrap())
                .flatMap(new Func1<DiscoverPageBean<TrackVo>, Observable<DiscoverPageBean<Track>>>()
                {
                    @Override
                    public Observable<DiscoverPageBean<Track>> call(DiscoverPageBean<TrackVo> result)
                    {
                        DiscoverPageBean<Track> statsResult = new DiscoverPageBean<>();
                        // A page with no previous link is treated as the first page, and only that
                        // page's tracks are cached under the tag id.
                        statsResult.setList(toTracks(result.getList(), String.valueOf(tagId),
                                null == result.getPrevious()));
                        statsResult.setPrevious(result.getPrevious());
                        statsResult.setHasNext(result.isHasNext());
                        statsResult.setNext(result.getNext());
                        statsResult.setExtra(result.getExtra());
                        statsResult.setCurrent(result.getCurrent());

                        return Observable.just(statsResult);
                    }
                });
    }
    /**
     * Chooses the endpoint. The first-page call sends the tag id along with the path, while the
     * next-page call sends only the path. No scheduler is set here; fetchTracksByTag adds
     * subscribeOn(io).
     */
    public static Observable<MusResponse<DiscoverPageBean<TrackVo>>> requestTracksByTag(final Long tagId,
                                                                                        BaseNavigateResult navigateResult,
                                                                                        boolean needCached)
    {
        if (needCached) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                   .findTracksByTag(navigateResult.getPath(), tagId);
        }
        else {
            return RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                    .getTracksByTagNextPage(navigateResult.getPath());
        }
    }

    /**
     * Converts track value objects and skips null conversions. When isCache is set and the result
     * is not empty, it saves the tracks and then stores their ids, in list order, under TAG_TRACKS
     * keyed by the tag id string. For tag 42 with tracks 7 and 9, the entry for "42" holds [7, 9].
     * An empty input returns an immutable empty list and caches nothing.
     */
    private static List<Track> toTracks(List<TrackVo> trackVos, String tagId, boolean isCache)
    {
        List<Track> tracks;
        if (CollectionUtils.isEmpty(trackVos)) {
            tracks = Collections.emptyList();
        }
        else {
            tracks = new ArrayList<>(trackVos.size());
            for (TrackVo trackVo : trackVos) {
                Track track = Track.fromTrackVo(trackVo);
                if (null != track) {
                    tracks.add(track);
                }
            }

            if (isCache) {
                DaoFactory.getEffectDao().saveAll(tracks);

                List<Long> trackIds = new LinkedList<>();
                for (Track track : tracks) {
                    trackIds.add(track.getId());
                }
                DaoFactory.getConfigDao().saveOrUpdate(BusinessDataType.TAG_TRACKS, tagId, trackIds);
            }
        }

        return tracks;
    }
}
