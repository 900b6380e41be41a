/*
 * Runs the Weibo friend import as three chained requests: fetch the user's Weibo follow list with
 * the stored token, upload its users array to the app server, and, if the upload reports true,
 * page through the matching app users. Results and failures go to the SocialFriendsView callback
 * on the main thread, and the auth callback is told when the first request starts. The paging base
 * URL is kept in a field, so every page request reuses the one set by fetchSocialFriends.
 */
package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserSocialVo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class WeiboFriendsPresenter {
    private SocialFriendsContract.SocialFriendsView callback;
    /**
     * Only its onAuthStart is called, just before the Weibo request.
     */
    private WeiboAuthCallback loadingView;
    /**
     * Holds the base URL of the social friends service, not a page URL; each page path is resolved
     * against it.
     */
    private String nextUrl;
    private WeiboBinder view;

    public WeiboFriendsPresenter(WeiboBinder view, SocialFriendsContract.SocialFriendsView callback, WeiboAuthCallback loadingView) {
        this.view = view;
        this.callback = callback;
        this.loadingView = loadingView;
    }

    public void loadWeiboFriends() {
        String accessToken = AppPrefs.getInstance().getWeiboAccessToken();
        String value = AppPrefs.getInstance().getWeiboSocialId();
        // Both the token and the social id are required. If either is blank, no request is made,
        // and the error is reported to `callback` when it is set.
        if (StringUtils2.isBlank(accessToken) || StringUtils2.isBlank(value)) {
            if (callback != null) {
                callback.showLoadError();
            }
            return;
        }

        if (loadingView != null) {
            loadingView.onAuthStart();
        }
        // The stored social id must be a decimal long; other text throws NumberFormatException
        // here, after onAuthStart but before any request.
        long uid = Long.parseLong(value);
        String baseUrl = "https://api.weibo.com";
        // A service is created for the Weibo host; the friends endpoint path, token and uid form
        // the request.
        RetrofitApiClient.getInstance().createService(APIService.class, baseUrl)
                .getWeiboFollowUserList("2/friendships/friends.json", accessToken, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed Weibo call reports an error and skips the upload.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.showLoadError();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        Map<String, Object> result = (Map<String, Object>) object;
                        handleFriends(result);
                    }

                    // The raw map goes to the view first, then the same map is uploaded; upload
                    // failures are not reported to the view.
                    public void handleFriends(Map<String, Object> result) {
                        if (callback != null) {
                            callback.showWeiboFriends(result);
                        }
                        uploadWeiboFriends(result);
                    }
                });
    }

    public void uploadWeiboFriends(Map<String, Object> json) {
        // Expects a users list in the Weibo JSON; a missing or empty list ends the chain here
        // without telling the view, and a value of another type throws ClassCastException.
        List<Map<String, Object>> users = (List) json.get("users");
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        // The upload endpoint comes from the discover navigator; if it is invalid, the chain stops
        // silently.
        BaseNavigateResult result = DiscoverNavigator.getUploadFriendsResult();
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }
        String baseUrl = result.getBaseUrl();
        String path = result.getPath();
        RetrofitApiClient.getInstance().createService(APIService.class, baseUrl)
                .uploadWeiboFriends(path, "weibo", users)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object object) {
                        MusResponse response = (MusResponse) object;
                        handleUploadResponse(response);
                    }

                    public void handleUploadResponse(MusResponse<Boolean> response) {
                        // Only a true result moves on to fetching app users; false ends the chain.
                        if (response.getResult()) {
                            fetchSocialFriends();
                        }
                    }
                });
    }


    /**
     * Can also be called on its own to page through app friends without a new upload.
     */
    public void fetchSocialFriends() {
        BaseNavigateResult result = DiscoverNavigator.getSocialFriendsResult();
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }
        // Stores the base URL for every later page request of this run.
        nextUrl = result.getBaseUrl();
        String path = result.getPath();
        requestSocialFriendsPage(path);
    }

    /**
     * Each successful page is shown, then the next page's URL is requested as a path against the
     * same base. Example: page one with hasNext true and 20 users requests page two; page two with
     * hasNext false, or with an empty list, triggers showLoadEnd.
     */
    private void requestSocialFriendsPage(String path) {
        RetrofitApiClient.getInstance().createService(APIService.class, nextUrl)
                .requestSocialFriends(path, "weibo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.showLoadError();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        MusResponse<PageBean<UserSocialVo>> response = (MusResponse<PageBean<UserSocialVo>>) object;
                        handleSocialPage(response);
                    }

                    public void handleSocialPage(MusResponse<PageBean<UserSocialVo>> response) {
                        // A response that is not successful ends paging with no callback, so the
                        // view gets neither an end nor an error.
                        if (response.isSuccess()) {
                            List<UserSocialVo> users = response.getResult().getList();
                            if (callback != null) {
                                callback.showSocialUsers(users);
                            }
                            if (response.getResult().isHasNext()
                                    && !CollectionUtils.isEmpty(response.getResult().getList())) {
                                // Each page starts a new subscription, so pages load one at a time
                                // until the server reports no next page or sends an empty list.
                                requestSocialFriendsPage(response.getResult().getNext().getUrl());
                            } else {
                                if (callback != null) {
                                    callback.showLoadEnd();
                                }
                            }
                        }
                    }
                });
    }
}
