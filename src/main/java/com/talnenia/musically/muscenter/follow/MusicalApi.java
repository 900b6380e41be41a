package com.talnenia.musically.muscenter.follow;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.PageUserBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.util.ArrayList;

import app.media.RetrofitApiClient;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.MusicalConverter;

import rx.Observable;
import rx.functions.Func1;

/**
 * Feed and friend requests of the follow center, each answered as an Observable.
 */
public class MusicalApi {

    /**
     * The first page of recommended friends, up to pageSize of them, from the server's find friends
     * entry. Without that entry the request fails at once.
     */
    public static Observable<MusResponse<PageUserBean>> getRecommendFriendsFirstPage(int pageSize) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getFindFriendsResult();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.error(new IllegalStateException("no find_friends_x navigation"));
        }
        return RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                .getRecommendFriendsAsUserBeans(navigateResult.getPath(), 1, pageSize);
    }

    /**
     * One page of the explore stream at cursor, which is the stream's first-page path or the next
     * url of the page before. The page's musicals are saved, and its ids are kept as the cached
     * explore feed. A failed response ends in onError.
     */
    public static Observable<MusicalPageData> getExploreFeeds(String cursor) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getExploreDiscoveryResult();
        return RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                .getSimilarMusicalList(cursor)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>>() {
                    @Override
                    public Observable<MusicalPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> response) {
                        if (!response.isSuccess()) {
                            return Observable.error(new IllegalStateException(response.getErrorMsg()));
                        }
                        MusicalPageData page = new MusicalPageData();
                        ArrayList<Long> ids = new ArrayList<Long>();
                        for (Musical musical : MusicalConverter.toMusicalsAndReport(response.getResult().getList(),
                                BusinessDataType.EXPLORE_FEEDS, true)) {
                            ids.add(musical.getId());
                        }
                        page.setDataList(ids);
                        if (response.getResult().getNext() != null) {
                            page.setNextUrl(response.getResult().getNext().getUrl());
                        }
                        page.setHasNext(response.getResult().isHasNext());
                        return Observable.just(page);
                    }
                });
    }

    /**
     * One page of the follow feed at url, the first-page path of the follow feed or the next-page
     * url of the page before, as local musical ids. The musicals are cached on the way.
     */
    public static Observable<MusicalPageData> getFollowFeeds(String url) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getFollowFeedResult();
        return DiscoverApi.loadFollowMusicalsByUrl(navigateResult.getBaseUrl(), url)
                .map(new Func1<MusicalPage, MusicalPageData>() {
                    @Override
                    public MusicalPageData call(MusicalPage page) {
                        MusicalPageData data = new MusicalPageData();
                        data.setDataList(new ArrayList<Long>(page.getMusicalIds()));
                        data.setNextUrl(page.getNextUrl());
                        data.setHasNext(page.getNextUrl() != null);
                        return data;
                    }
                });
    }
}
