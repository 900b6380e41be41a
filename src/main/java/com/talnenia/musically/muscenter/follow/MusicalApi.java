package com.talnenia.musically.muscenter.follow;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageUserBean;

import app.media.ApiClient2;
import app.media.DiscoverNavigator;

import rx.Observable;

/**
 * Feed and friend requests of the follow center, each answered as an Observable.
 */
public class MusicalApi {

    /**
     * The first page of recommended friends, up to pageSize of them, from the server's find friends
     * entry. Without that entry the request fails at once.
     */
    public static Observable<MusResponse<PageUserBean>> getRecommendFriends2(int pageSize) {
        BaseNavigateResult navigateResult = DiscoverNavigator.getFindFriendsResult();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.error(new IllegalStateException("no find_friends_x navigation"));
        }
        return ApiClient2.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                .getRecommendFriends2(navigateResult.getPath(), 1, pageSize);
    }
}
