/*
 * Wraps the app's server calls for login, registration, musical feeds, users, comments,
 * leaderboards, remote config and an external track search, all as static methods. Most list
 * loaders build a service through RetrofitApiClient or NavigatorClient, then use an RxJava flatMap
 * to turn each MusResponse page bean into a MusicalPage, MusicalPageData, SimilarPageData or user
 * page. Along the way MusicalConverter and the DaoFactory stores cache musicals, tracks and users.
 * The two navigate-config fetches and loadHotMusicals subscribe on their own and return nothing.
 * They write what they receive into the config store, AppPrefs, SharedPreferences and
 * HostWhitelist, and fetchNavigateConfig posts NavigateConfigEvent after its writes. The class has
 * no fields, so AppPrefs, the DaoFactory stores and EventBus are the only state these methods
 * share.
 */
package app.media;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talnenia.musically.common.wrapper.EmptyMarker;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.musservice.domain.LiveCategory;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.UnPageDTO;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.domain.itune.ItuneResponse;
import com.talnenia.musically.network.domain.itune.ItuneTrack;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverExpandPageBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.FollowPageActivityIdBean;
import com.talnenia.musically.network.retrofitmodel.response.LoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.RegisterResponse;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.network.retrofitmodel.response.discover.NavigateConfig;
import com.talnenia.musically.network.retrofitmodel.response.vo.FeedsItemVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.LivelyVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackLeaderVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserDetailVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.torberen.mus.dto.CommentDTO;
import net.torberen.mus.dto.PageDTO;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every member is static and the class holds no fields, so calls from different threads share
 * nothing here beyond the stores and singletons they reach.
 */
public class DiscoverApi {

    /**
     * Logs in with username and password, or with social account credentials.
     */
    public static Observable<MusResponse<LoginResponse>> login(Map<String, String> params) {
        // The check throws on the caller's thread before any Observable exists, so a null or empty
        // map never reaches a subscriber's onError.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("login params is required.");
        }
        // Working on a copy keeps the put and remove below from changing the caller's map.
        Map<String, String> requestParams = new HashMap<>(params);
        // Any remember_me value the caller passed is overwritten with "on".
        requestParams.put("remember_me", "on");
        // Password login wins when both sets are present: a map with username, password and social
        // loses social and is sent as a password login.
        if (requestParams.containsKey("username") && requestParams.containsKey("password")) {
            requestParams.remove("social");
        } else if (requestParams.containsKey("social") && requestParams.containsKey("socialId") && requestParams.containsKey("socialToken")) {
        } else {
            // Reached only when neither complete set is present, for example a map holding only
            // username, or social and socialId without socialToken.
            throw new IllegalArgumentException("are you sure use social login, then [social & socialId & socialToken] is required.");
        }
        // The service's Observable is returned as is, with no mapping of the response.
        return RetrofitApiClient.getInstance()
                .create(APIService.class)
                .login(requestParams);
    }

    /**
     * Differs from login only in the service method it ends with; the response reaches the caller
     * unmapped.
     */
    public static Observable<MusResponse<LoginResponse>> thirdPartyLogin(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("login params is required.");
        }
        // The caller's map is copied, and the validation follows the same rules as login.
        Map<String, String> requestParams = new HashMap<>(params);
        requestParams.put("remember_me", "on");
        if (requestParams.containsKey("username") && requestParams.containsKey("password")) {
            requestParams.remove("social");
        } else if (requestParams.containsKey("social") && requestParams.containsKey("socialId") && requestParams.containsKey("socialToken")) {
        } else {
            throw new IllegalArgumentException("are you sure use social login, then [social & socialId & socialToken] is required.");
        }
        return RetrofitApiClient.getInstance()
                .create(APIService.class)
                .thirdPartyLogin(requestParams);
    }

    /**
     * Returns a Boolean response rather than a LoginResponse, after the same copy and checks as
     * login.
     */
    public static Observable<MusResponse<Boolean>> thirdPartyLoginOrRegister(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("login params is required.");
        }
        // The caller's map is copied, and the validation follows the same rules as login.
        Map<String, String> requestParams = new HashMap<>(params);
        requestParams.put("remember_me", "on");
        if (requestParams.containsKey("username") && requestParams.containsKey("password")) {
            requestParams.remove("social");
        } else if (requestParams.containsKey("social") && requestParams.containsKey("socialId") && requestParams.containsKey("socialToken")) {
        } else {
            throw new IllegalArgumentException("are you sure use social login, then [social & socialId & socialToken] is required.");
        }
        return RetrofitApiClient.getInstance()
                .create(APIService.class)
                .thirdPartyLoginOrRegister(requestParams);
    }

    /**
     * Builds a nested userSettingDTO map from the device's country, locale, time-zone offset and
     * the stored birth year, and sends the captcha token as a separate argument beside the body
     * map.
     */
    public static Observable<MusResponse<RegisterResponse>> register(String handle, String email, String password, String captchaToken, int regType) {
        Map<String, Object> userSetting = new HashMap<>();
        userSetting.put("countryCode", AppGlobals.getCountryCode());
        userSetting.put("languageCode", AppGlobals.getLocaleString());
        userSetting.put("timeZone", AppGlobals.getTimeZoneOffset());
        userSetting.put("birthYear", AppPrefs.getInstance().getUserBirthday());
        Map<String, Object> requestParams = new HashMap<>();
        // source 2 registers by e-mail
        if (regType == 2) {
            // For any other regType the email argument is dropped, while password, settings and
            // source are sent for every type.
            requestParams.put("email", email);
        }
        requestParams.put("password", password);
        requestParams.put("userSettingDTO", userSetting);
        // The source field carries regType as a number, so the server sees the same value that
        // picked the email branch.
        requestParams.put("source", regType);
        // A blank or null handle leaves the key out; otherwise it is trimmed, so " ann " is sent
        // as "ann".
        if (StringUtils2.isNotBlank(handle)) {
            requestParams.put("handle", handle.trim());
        }
        return RetrofitApiClient.getInstance()
                .create(APIService.class)
                .register(requestParams, captchaToken);
    }

    /**
     * Maps one page of a category's musicals; the musicals and their tracks are cached by
     * MusicalConverter before the page is emitted.
     */
    public static Observable<MusicalPage> loadCategoryMusicals(String host, String categoryId, long categoryItemId, String tracing) {
        return RetrofitApiClient.getInstance()
                .create(APIService.class, host)
                .getCategoryMusicalList(categoryId, categoryItemId, tracing)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                        MusicalPage page = new MusicalPage();
                        // hasNext is copied before the success check, so a failed response still
                        // carries the server's flag while its list stays unset.
                        page.setHasNext(res.getResult().isHasNext());
                        // A successful response with an empty list yields a page holding only
                        // hasNext, with no list, next url or extra.
                        if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                            page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult()
                                    .getList(), true));
                            // The next url is kept only when the server both says there is more
                            // and supplies a next entry; hasNext true with no entry leaves it
                            // unset.
                            if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                                page.setNextUrl(res.getResult().getNext().getUrl());
                            }
                            page.setExtra(res.getResult().getExtra());
                        }
                        // flatMap over Observable.just emits exactly one page per response.
                        return Observable.just(page);
                    }
                });
    }

    /**
     * Same mapping as loadCategoryMusicals, but the request is keyed by a tag id and a string
     * cursor.
     */
    public static Observable<MusicalPage> loadTagMusicals(String host, String tagId, String cursor, String tracing) {
        return RetrofitApiClient.getInstance()
                .create(APIService.class, host)
                .getTagMusicalList(tagId, cursor, tracing)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                        MusicalPage page = new MusicalPage();
                        page.setHasNext(res.getResult().isHasNext());
                        if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                            page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult()
                                    .getList(), true));
                            if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                                page.setNextUrl(res.getResult().getNext().getUrl());
                            }
                            page.setExtra(res.getResult().getExtra());
                        }
                        return Observable.just(page);
                    }
                });
    }

    /**
     * Maps a track's musical page; here every page field is filled only on success.
     */
    public static Observable<MusicalPage> loadTrackMusicals(String host, String trackId, long categoryItemId, String tracing) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getTrackMusicalList(trackId, categoryItemId, tracing).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                // On success hasNext and extra are set even when the list is empty, unlike the
                // category and tag loaders.
                if (res.isSuccess()) {
                    if (!res.getResult().getList().isEmpty()) {
                        page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult().getList(), true));
                    }
                    // The next url is taken whenever hasNext is true.
                    if (res.getResult().isHasNext()) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    page.setExtra(res.getResult().getExtra());
                    page.setHasNext(res.getResult().isHasNext());
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Fills only the list and next url; hasNext and extra stay at the MusicalPage defaults.
     */
    public static Observable<MusicalPage> loadQuestionMusicals(String host, String questionId, long testId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getQuestionMusicalList(questionId, testId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult().getList(), true));
                    // The next url is kept whenever a next entry exists, whatever hasNext says.
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Passes a null host to loadMusicalList.
     */
    public static Observable<MusicalPage> loadMusicals(String cursor) {
        return loadMusicalList(null, cursor);
    }

    /**
     * Maps a general musical page; on failure or an empty list the page keeps every MusicalPage
     * default, hasNext included.
     */
    public static Observable<MusicalPage> loadMusicalList(String host, String cursor) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getMusicalList(cursor).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult()
                            .getList(), true));
                    if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    page.setExtra(res.getResult().getExtra());
                    page.setHasNext(res.getResult().isHasNext());
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Returns ids rather than Musical objects: toMusicalIds stores the musicals and hands back
     * what the MusicalPageData list holds.
     */
    public static Observable<MusicalPageData> loadShowMusicals(String host, String cursor, long testId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getShowMusicalList(cursor, testId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>>() {
            @Override
            public Observable<MusicalPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPageData page = new MusicalPageData();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setDataList(MusicalConverter.toMusicalIds(res.getResult()
                            .getList(), true));
                    if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    page.setExtra(res.getResult().getExtra());
                    page.setHasNext(res.getResult().isHasNext());
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Loads a page of the given type and returns playable ids only.
     */
    public static Observable<MusicalPageData> loadMusicalDataPage(String host, String cursor, int type) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getMusicalList(cursor, type).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>>() {
            @Override
            public Observable<MusicalPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPageData pageData = new MusicalPageData();

                if (res.isSuccess()) {
                    // The getFilterDao cache is cleared on every successful response, before
                    // conversion and even when the list is empty.
                    DaoFactory.getFilterDao().clearCache();

                    List<MusicalVO> musicalList = res.getResult().getList();
                    if (CollectionUtils.isNotEmpty(musicalList)) {
                        // toPlayableMusicalIds builds the list; the next url is kept whenever an
                        // entry exists, and hasNext and extra are not set.
                        pageData.setDataList(MusicalConverter.toPlayableMusicalIds(musicalList));
                        if (null != res.getResult().getNext()) {
                            pageData.setNextUrl(res.getResult().getNext().getUrl());
                        }
                    }
                }

                return Observable.just(pageData);
            }
        });
    }

    /**
     * Caches the liked musicals and their tracks and sets only the list and next url.
     */
    public static Observable<MusicalPage> loadLikedMusicals(String host, String cursor, long userId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getLikedMusicalList(cursor, userId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(res.getResult().getList(), true));
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Null-checks the response, result and list at each level, so any gap yields an empty page
     * instead of an exception in the mapper.
     */
    public static Observable<MusicalPage> loadUserMusicals(String host, String cursor, final long userId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getUserMusicalList(cursor, userId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();

                if (null != res && res.isSuccess()) {
                    DiscoverPageBean<MusicalVO> pageBean = res.getResult();
                    if (null != pageBean) {
                        List<MusicalVO> list = pageBean.getList();

                        if (CollectionUtils.isNotEmpty(list)) {
                            // Conversion reports the musicals under USER_MUSICALS; userId only
                            // chooses the request and is not read in the mapper.
                            page.setMusicalList(MusicalConverter.toMusicalsAndReport(list, BusinessDataType.USER_MUSICALS, true));
                            Entry entry = pageBean.getNext();
                            if (null != entry) {
                                page.setNextUrl(entry.getUrl());
                            }
                        }
                    }
                }

                return Observable.just(page);
            }
        });
    }

    /**
     * Unlike loadLikedMusicals, this passes the list to the converter even when empty and reports
     * it with no business type.
     */
    public static Observable<MusicalPage> loadLikedMusicalPage(String host, String cursor, final long userId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getLikedMusicalList(cursor, userId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndReport(res.getResult().getList(), null, true));
                    page.setHasNext(res.getResult().isHasNext());
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * The single musical is wrapped in a one-element list so the list converter can cache it and
     * its track; a failed response leaves the page without a list.
     */
    public static Observable<MusicalPage> loadSingleMusical(String host, String cursor, final long musicalId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getSingleMusical(cursor, String.valueOf(musicalId)).flatMap(new Func1<MusResponse<MusicalVO>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<MusicalVO> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess()) {
                    List<MusicalVO> list = new ArrayList<>();
                    list.add(res.getResult());
                    page.setMusicalList(MusicalConverter.toMusicalsAndCacheTracks(list, true));
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Same gating as loadMusicalList, but the page carries playable ids from toPlayableMusicalIds
     * rather than Musical objects.
     */
    public static Observable<MusicalPageData> loadMusicalPageData(String host, String cursor) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getMusicalList(cursor).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>>() {
            @Override
            public Observable<MusicalPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPageData page = new MusicalPageData();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setDataList(MusicalConverter.toPlayableMusicalIds(res.getResult().getList()));
                    if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    page.setExtra(res.getResult().getExtra());
                    page.setHasNext(res.getResult().isHasNext());
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * One page of a tag's musicals in the given tab, as local ids. An empty tab asks the server
     * for its default tab; the extra map then names the tabs and the current one.
     */
    public static Observable<MusicalPageData> loadTagMusicalPageData(String host, String path, String tagName, String tab) {
        // The shared toMusicalIdPage mapper does the conversion, so a success with no result gives
        // an empty page instead of an exception.
        return RetrofitApiClient.getInstance().create(APIService.class, host).getTagMusicalList(path, tagName, tab).flatMap(toMusicalIdPage());
    }

    /**
     * The page a next-page url of loadTagMusicalPageData names, in the same form.
     */
    public static Observable<MusicalPageData> loadNextMusicalIdPage(String host, String nextUrl) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getMusicalList(nextUrl).flatMap(toMusicalIdPage());
    }

    /**
     * Caches the musicals and their tracks and keeps their local ids, as LinearFramesListAdapter
     * reads them.
     */
    private static Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>> toMusicalIdPage() {
        // Each call builds a new stateless Func1, so every loader that uses it gets identical,
        // independent conversion.
        return new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPageData>>() {
            @Override
            public Observable<MusicalPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPageData page = new MusicalPageData();
                // A failed response or a missing result leaves every field at the MusicalPageData
                // defaults.
                if (res.isSuccess() && res.getResult() != null) {
                    // An empty but present list is still converted, unlike the older loaders that
                    // skip empty lists; only a null list is skipped.
                    if (res.getResult().getList() != null) {
                        page.setDataList(MusicalConverter.toMusicalIds(res.getResult().getList(), true));
                    }
                    // The next url needs both hasNext and a next entry; extra and hasNext are
                    // copied on every successful response, even one with a null list.
                    if (res.getResult().isHasNext() && null != res.getResult().getNext()) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    page.setExtra(res.getResult().getExtra());
                    page.setHasNext(res.getResult().isHasNext());
                }
                return Observable.just(page);
            }
        };
    }

    /**
     * One page of a party's musicals, popular or recent as the url names, as local ids; the url is
     * the first-page url or the next-page url of the page before.
     */
    public static Observable<MusicalPageData> loadPartyMusicalIdPage(String url, long partyId) {
        // No host is passed, so the service comes from RetrofitApiClient's one-argument create;
        // the url argument picks popular or recent.
        return RetrofitApiClient.getInstance().create(APIService.class).getPartyMusicalList(url, partyId).flatMap(toMusicalIdPage());
    }

    /**
     * One page of the answers to a question, popular or recent as the url names, as local ids; the
     * url is the first-page url or the next-page url of the page before.
     */
    public static Observable<MusicalPageData> loadQuestionMusicalIdPage(String url, long questionId) {
        return RetrofitApiClient.getInstance().create(APIService.class).getQuestionMusicalList(url, questionId).flatMap(toMusicalIdPage());
    }

    /**
     * One page of a track's musicals in the given tab, as local ids; an empty tab asks the server
     * for its default tab, which the extra map then names with all the tabs.
     */
    public static Observable<MusicalPageData> loadTrackMusicalIdPage(String url, long trackId, String tab) {
        // An empty tab is sent like any other value; the mapper then returns the tab names the
        // server put in extra.
        return RetrofitApiClient.getInstance().create(APIService.class).getTrackMusicalList(url, trackId, tab).flatMap(toMusicalIdPage());
    }

    /**
     * The page a next-page url names, as local ids.
     */
    public static Observable<MusicalPageData> loadMusicalIdPage(String nextUrl) {
        return RetrofitApiClient.getInstance().create(APIService.class).getMusicalList(nextUrl).flatMap(toMusicalIdPage());
    }

    /**
     * The first page of at most limit musicals that the url names, as local ids.
     */
    public static Observable<MusicalPageData> loadLimitedMusicalIdPage(String url, int limit) {
        // The limit is passed to the same getMusicalList call with the url, and the page goes
        // through toMusicalIdPage.
        return RetrofitApiClient.getInstance().create(APIService.class).getMusicalList(url, limit).flatMap(toMusicalIdPage());
    }

    /**
     * The musical of the given server id that the single-musical url serves, as a page of its one
     * local id; a failed response gives an empty page.
     */
    public static Observable<MusicalPageData> loadSingleMusicalIdPage(String url, long musicalId) {
        return RetrofitApiClient.getInstance().create(APIService.class).getSingleMusical(url, String.valueOf(musicalId)).flatMap(new Func1<MusResponse<MusicalVO>, Observable<MusicalPageData>>() {
            @Override
            public Observable<MusicalPageData> call(MusResponse<MusicalVO> res) {
                MusicalPageData page = new MusicalPageData();
                // A null result is checked here as well as success, so a success with no body
                // yields an empty page.
                if (res.isSuccess() && res.getResult() != null) {
                    List<MusicalVO> list = new ArrayList<>();
                    list.add(res.getResult());
                    page.setDataList(MusicalConverter.toMusicalIds(list, true));
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * One page of a user's musicals, as local ids; the url is the first-page url or the next-page
     * url of the page before.
     */
    public static Observable<MusicalPageData> loadUserMusicalIdPage(String url, long userId) {
        // Same shape as the party and question id loaders, keyed by the user's id.
        return RetrofitApiClient.getInstance().create(APIService.class).getUserMusicalList(url, userId).flatMap(toMusicalIdPage());
    }

    /**
     * Uses toMusicalsAndCache, which takes no flag, and sets only the list and next url.
     */
    public static Observable<MusicalPage> loadPopularMusicals(String host, String cursor, long testId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getPopularMusicalList(cursor, testId).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndCache(res.getResult().getList()));
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                }
                return Observable.just(page);
            }
        });
    }

    public static Observable<MusicalPage> loadMusicalsByUrl(String cfgBasePictureUrl, String url) {
        // APIService is a Retrofit 1 interface, so it is built on the base URL like the other list
        // loaders; the relative URL fills its path.
        return RetrofitApiClient.getInstance().create(APIService.class, cfgBasePictureUrl).getMusicalListByUrl(url).flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {

                MusicalPage page = new MusicalPage();
                // Only a successful, non-empty response fills the page; otherwise the caller gets
                // an empty MusicalPage.
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    page.setMusicalList(MusicalConverter.toMusicalsAndCache(res.getResult().getList()));
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Turns a follow feed of mixed items into one MusicalPage, saving tracks and live categories
     * on the way.
     */
    public static Observable<MusicalPage> loadFollowMusicalsByUrl(String cfgBasePictureUrl, String url) {
        // Built on the base URL the same way as in loadMusicalsByUrl.
        return RetrofitApiClient.getInstance().create(APIService.class, cfgBasePictureUrl).getFollowMusicalListByUrl(url).flatMap(new Func1<MusResponse<DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean>>, Observable<MusicalPage>>() {
            @Override
            public Observable<MusicalPage> call(MusResponse<DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean>> res) {
                MusicalPage page = new MusicalPage();
                if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                    List<FeedsItemVO> activityVoList = res.getResult().getList();
                    Musical musOrLily;
                    ArrayList<Musical> musManList = new ArrayList<Musical>();
                    List<Track> tracks = new ArrayList<Track>();
                    List<LiveCategory> categories = new ArrayList<LiveCategory>();
                    if (res.getResult().getNext() != null) {
                        page.setNextUrl(res.getResult().getNext().getUrl());
                    }
                    // Both id lists stay null when the page has no extra, so no item gets either
                    // flag.
                    List<Long> tagPeople = null;
                    List<Long> tagCategories = null;
                    FollowPageActivityIdBean activityIdBean = res.getResult().getExtra();
                    if (activityIdBean != null) {
                        // The unread anchor is stored as the follow activity id on every page that
                        // carries extra, before any item is processed.
                        AppPrefs.getInstance().setFollowActivityId(activityIdBean.getUnreadAnchor());
                        tagPeople = activityIdBean.getYouMayKnow();
                        tagCategories = activityIdBean.getYouMayInterested();
                    }
                    for (FeedsItemVO voTmp : activityVoList) {
                        // Reset on each pass so an item of an unknown type, or one with no
                        // payload, adds nothing to the list.
                        musOrLily = null;
                        //comes from musical
                        String type = voTmp.activityType;
                        // TextUtils.equals tolerates a null type, which then matches neither
                        // branch and the item is skipped.
                        if (TextUtils.equals(type, "musical")) {
                            if (voTmp.musicalVo != null) {
                                // Musical items keep their activity id, and their track is
                                // collected only when Track.fromMusicalVo returns one.
                                musOrLily = Musical.fromMusicalVoWithActivity(voTmp.musicalVo, voTmp.activityId);
                                Track track = Track.fromMusicalVo(voTmp.musicalVo);
                                if (track != null) {
                                    tracks.add(track);
                                }

                            }
                        } else if (TextUtils.equals(type, "live") && voTmp.liveVo != null) {
                            LivelyVO livelyVO = voTmp.liveVo;
                            if (livelyVO != null) {
                                // Live items become Musical entries too, and their category is
                                // collected for the getMakeupDao save below.
                                musOrLily = Musical.fromLivelyVO(livelyVO);
                                CategoryTagBean tagBean = livelyVO.getCategory();
                                if (tagBean != null) {
                                    categories.add(LiveCategory.fromLiveTagBean(tagBean));
                                }
                            }
                        }

                        if (musOrLily != null) {
                            // Each flag is a membership test of the item's musical id: with
                            // youMayKnow holding 42, the item whose getMusicalId is 42 gets
                            // showYouMayKnow set and the others do not.
                            musOrLily.setShowYouMayKnow(tagPeople != null && tagPeople.contains(musOrLily.getMusicalId()));
                            musOrLily.setShowYouMayInterested(tagCategories != null && tagCategories.contains(musOrLily.getMusicalId()));
                            musManList.add(musOrLily);
                        }
                    }

                    // The bulk saves run only when something was collected, tracks through
                    // getEffectDao and categories through getMakeupDao.
                    if (tracks.size() > 0) {
                        DaoFactory.getEffectDao().saveAll(tracks);
                    }
                    if (categories.size() > 0) {
                        DaoFactory.getMakeupDao().saveAll(categories);
                    }
                    // cacheMusicals produces the page list, so the order follows the feed with
                    // skipped items left out.
                    page.setMusicalList(MusicalConverter.cacheMusicals(musManList));
                }
                return Observable.just(page);
            }
        });
    }

    /**
     * Maps a region's chart into TopSong objects ranked by position, tagging each with the display
     * region name.
     */
    public static Observable<List<TopSong>> loadLeaderboard(String host, String regionCode, final String regionName) {
        if (!StringUtils2.isNotBlank(regionCode)) {
            // A blank or null region code skips the request and emits a single null, not an empty
            // list.
            return Observable.just(null);
        }
        return RetrofitApiClient.getInstance().create(APIService.class, host)
                .getLeaderboardData(regionCode).flatMap(new Func1<MusResponse<DiscoverPageBean<TrackLeaderVo>>, Observable<List<TopSong>>>() {
                    @Override
                    public Observable<List<TopSong>> call(MusResponse<DiscoverPageBean<TrackLeaderVo>> res) {
                        List<TopSong> songList = new ArrayList<>();
                        if (null != res && res.isSuccess()) {
                            List<TrackLeaderVo> leaderBoardList = res.getResult().getList();
                            if (CollectionUtils.isNotEmpty(leaderBoardList)) {
                                for (TrackLeaderVo trackLeaderVo : leaderBoardList) {
                                    // The rank is the zero-based position in the server list found
                                    // with indexOf, so the first entry gets rank 0.
                                    int rank = leaderBoardList.indexOf(trackLeaderVo);
                                    TopSong topSong = UserMapper.toTopSong(trackLeaderVo);
                                    // A null mapping is skipped but the rank still comes from the
                                    // full list, so ranks can have gaps: if the entry at index 1
                                    // maps to null, the result has ranks 0 and 2.
                                    if (null != topSong) {
                                        topSong.setRank(rank);
                                        topSong.setRegion(regionName);
                                        songList.add(topSong);

                                        // Only the top-ranked song updates the stored chart cover
                                        // and posts EmptyMarker, the leaderboard's refresh event. This happens
                                        // only when the region name differs from the localized global label.
                                        if (rank == 0 && StringUtils2.isNotEqual(AppGlobals.getContext().getString(com.talnenia.musically.languange.R.string.cap_global), regionName)) {
                                            AppPrefs.getInstance().setSongChartCover(topSong.getCover());
                                            EventBus.getInstance().post(new EmptyMarker());
                                        }
                                    }
                                }
                            }
                        }
                        // A failed or empty response emits an empty list rather than null.
                        return Observable.just(songList);
                    }
                });
    }


    /**
     * Rebuilds the page with User objects in place of UserVo, keeping the response's status
     * fields.
     */
    public static Observable<MusResponse<DiscoverPageBean<User>>> findUsers(String host, String keywords, String cursor) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).findUser(keywords, cursor)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<UserVo>>, Observable<MusResponse<DiscoverPageBean<User>>>>() {
                    @Override
                    public Observable<MusResponse<DiscoverPageBean<User>>> call(MusResponse<DiscoverPageBean<UserVo>> res) {
                        // copyResponseMeta brings over success and error details; the rebuilt page
                        // bean is set as the result further down.
                        MusResponse<DiscoverPageBean<User>> response = copyResponseMeta(res);
                        DiscoverPageBean<User> pageBean = new DiscoverPageBean<>();

                        if (res.getResult().getCurrent() != null) {
                            pageBean.setCurrent(res.getResult().getCurrent());
                        }

                        // The next link is copied only when hasNext is true, so a page marked as
                        // last carries no next entry.
                        if (res.getResult().isHasNext() && res.getResult().getNext() != null) {
                            pageBean.setNext(res.getResult().getNext());
                        }

                        if (res.getResult().getPrevious() != null) {
                            pageBean.setPrevious(res.getResult().getPrevious());
                        }

                        List<User> users = new ArrayList<User>();
                        List<UserVo> vos = res.getResult().getList();
                        if (!CollectionUtils.isEmpty(vos)) {
                            for (UserVo vo : vos) {
                                User user = UserMapper.toUser(vo);
                                users.add(user);
                            }
                        }

                        // The users are saved through getResourceDao before the page is emitted,
                        // even when the list is empty.
                        DaoFactory.getResourceDao().saveAll(users);
                        pageBean.setList(users);
                        response.setResult(pageBean);
                        return Observable.just(response);
                    }
                });
    }

    /**
     * Same rebuild as findUsers but with toUserDetail, and the users are not saved.
     */
    public static Observable<MusResponse<DiscoverPageBean<User>>> loadCheckMyProfiles(String host, String cursor) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getCheckMyProfileList(cursor).flatMap(new Func1<MusResponse<DiscoverPageBean<UserDetailVO>>, Observable<MusResponse<DiscoverPageBean<User>>>>() {
            @Override
            public Observable<MusResponse<DiscoverPageBean<User>>> call(MusResponse<DiscoverPageBean<UserDetailVO>> res) {
                MusResponse<DiscoverPageBean<User>> response = copyResponseMeta(res);
                DiscoverPageBean<User> pageBean = new DiscoverPageBean<>();

                if (res.getResult().getCurrent() != null) {
                    pageBean.setCurrent(res.getResult().getCurrent());
                }

                if (res.getResult().isHasNext() && res.getResult().getNext() != null) {
                    pageBean.setNext(res.getResult().getNext());
                }

                if (res.getResult().getPrevious() != null) {
                    pageBean.setPrevious(res.getResult().getPrevious());
                }

                List<User> users = new ArrayList<User>();
                List<UserDetailVO> vos = res.getResult().getList();
                if (!CollectionUtils.isEmpty(vos)) {
                    for (UserDetailVO vo : vos) {
                        User user = UserMapper.toUserDetail(vo);
                        users.add(user);
                    }
                }

                pageBean.setList(users);
                response.setResult(pageBean);
                return Observable.just(response);
            }
        });
    }

    /**
     * Copies only the status fields; the result is left unset for the caller to fill. The raw
     * parameter accepts any MusResponse and T comes from the assignment.
     */
    public static <T> MusResponse<T> copyResponseMeta(MusResponse res) {
        MusResponse<T> response = new MusResponse<T>();
        response.setErrorMsg(res.getErrorMsg());
        response.setErrorCode(res.getErrorCode());
        response.setSuccess(res.isSuccess());
        response.setTimestamp(res.getTimestamp());
        response.setErrorTitle(res.getErrorTitle());
        return response;
    }

    /**
     * Runs on its own and returns nothing. It sends zero coordinates, the time-zone offset and the
     * current time, and subscribes with SimpleSubscriber.
     */
    public static void fetchNavigateConfig() {
        RetrofitApiClient.getInstance()
                .create(APIService.class)
                .getNavigateConfig(0.0, 0.0, AppGlobals.getTimeZoneOffset(), System.currentTimeMillis())
                .subscribe(new SimpleSubscriber<MusResponse<NavigateConfig>>() {
                    @Override
                    public void onNext(MusResponse<NavigateConfig> res) {
                        super.onNext(res);
                        NavigateConfig config = res.getResult();
                        // The clusters string is stored even when the config is missing, as an
                        // empty string.
                        String configClusters = config == null ? "" : config.getConfigClusters();

                        AppPrefs.getInstance().setConfigClusters(configClusters);

                        if (config != null) {
                            // The config entries are read from the configs element as a
                            // JsonObject.
                            JsonObject configs = config.getConfigs().getAsJsonObject();
                            // Each saveConfigValue removes the stored key before writing, so a key
                            // missing from the response clears the local value.
                            saveConfigValue(configs, "upload-private-musical");
                            saveConfigValue(configs, "mix-feeds-by-preload");
                            saveConfigValue(configs, "second-feeds-tab-switch");
                            saveConfigValue(configs, "ui-feature-tab-refresh-interval");
                            saveConfigValue(configs, "disable-duet-restrictions");
                            saveConfigValue(configs, "enable-group-chatting");
                            saveConfigValue(configs, "chatting-poll-interval");
                            saveConfigValue(configs, "show-check-profile-list");
                            saveConfigValue(configs, "show-musical-loop-count");
                            // This entry stores the value under its "type" field rather than
                            // "value".
                            saveNestedConfigValue(configs, "enable-chatting-on-home-tab", "type");
                            saveConfigValue(configs, "single-video-call");
                            saveConfigValue(configs, "group-video-call");
                            saveConfigValue(configs, "giphy-search-path");
                            saveConfigValue(configs, "use-new-find-friend");
                            saveConfigValue(configs, "google-admob-unit-id");
                            saveConfigValue(configs, "show-main-page-find-friends-button");
                            saveConfigValue(configs, "use-arrow-share-icon");
                            saveConfigValue(configs, "ui-similar-musical-enabled");
                            saveConfigValue(configs, "enable-streaming-video-play");
                            saveConfigValue(configs, "ui-facemask-enable");
                            saveConfigValue(configs, "share-dialog-type");
                            saveConfigValue(configs, "enable-find-weibo-friends");
                            saveConfigValue(configs, "feeds_promote_style");
                            saveConfigValue(configs, "full_foryou_insert_interval");
                            saveConfigValue(configs, "migrated_show_followtab_following_limit");
                            // These four calls write to upgrade prefs, HostWhitelist, AppPrefs and
                            // the default SharedPreferences rather than the config store.
                            saveUpgradeInfo(configs);
                            applyDynamicHostSwitch(configs);
                            applyDnsConfig(configs);
                            saveConfigValue(configs, "share-url-domain");
                            saveConfigValue(configs, "enable-new-discovery");
                            saveConfigValue(configs, "enable_periodic_net_diag");
                            applyRequestBackDuration(configs);
                            saveConfigValue(configs, "mus_info_structure_test");
                            saveConfigValue(configs, "mus_info_architecture");
                            saveConfigValue(configs, "user_may_like_time");
                            saveConfigValue(configs, "directly-inbox-config");
                            saveConfigValue(configs, "directly-show-send-from");

                            // The event is posted only after every write above, so subscribers
                            // read the new values.
                            EventBus.getInstance().post(new NavigateConfigEvent());

                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On error nothing is written, so the previously stored values stay in
                        // place.
                        super.onError(e);
                    }
                });
    }

    public static void fetchUnLoginNavigateConfig() {
        // The browse state is read once, before the request; it is changed only while it is 0, so
        // once 1 or 2 is stored, later fetches leave it alone.
        final int unloginBrowseEnable = AppPrefs.getInstance().getUnloginBrowseEnable();
        RetrofitApiClient.getInstance()
                .create(APIService.class)
                .getUnLoginNavigateConfig(0.0, 0.0, AppGlobals.getTimeZoneOffset(), System.currentTimeMillis())
                .subscribe(new SimpleSubscriber<MusResponse<NavigateConfig>>() {
                    @Override
                    public void onNext(MusResponse<NavigateConfig> res) {
                        super.onNext(res);
                        NavigateConfig config = res.getResult();
                        String configClusters = config == null ? "" : config.getConfigClusters();

                        AppPrefs.getInstance().setConfigClusters(configClusters);

                        if (config != null) {
                            JsonObject configs = config.getConfigs().getAsJsonObject();
                            saveConfigValue(configs, "disable-age-gate");

                            // The onboarding type is filled only when nothing is stored yet, so an
                            // existing value is not replaced here.
                            if (TextUtils.isEmpty(getOnboardingUiType())) {
                                saveConfigWithDefault(configs, "onboarding-ui-type", "default");
                            }

                            try {
                                if (configs != null && unloginBrowseEnable == 0) {
                                    JsonObject enableInfo = configs.getAsJsonObject("enable-nonlogin-browsing");
                                    if (enableInfo != null) {
                                        // A missing "value" field makes get return null and the
                                        // call throw, which the catch below turns into state 2.
                                        String value = enableInfo.get("value").getAsString();
                                        // Browsing is enabled only for the exact, case-sensitive
                                        // string "true" together with PageStackTracker.firstLaunchAtStart.
                                        // Any other value stores 2.
                                        if (value.equals("true") && PageStackTracker.firstLaunchAtStart) {
                                            AppPrefs.getInstance().setUnloginBrowseEnable(1);
                                        } else {
                                            AppPrefs.getInstance().setUnloginBrowseEnable(2);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading the browse entry disables browsing,
                                // but only if the state was still undecided.
                                if (unloginBrowseEnable == 0) {
                                    AppPrefs.getInstance().setUnloginBrowseEnable(2);
                                }
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        // A failed fetch settles an undecided browse state at 2 and falls back to
                        // "default" for the onboarding type, so a first launch without the network
                        // still ends with both values set.
                        if (unloginBrowseEnable == 0) {
                            AppPrefs.getInstance().setUnloginBrowseEnable(2);
                        }
                        if (TextUtils.isEmpty(getOnboardingUiType())) {
                            saveDefaultConfig("onboarding-ui-type", "default");
                        }
                    }
                });
    }

    private static String getOnboardingUiType() {
        // An empty string is returned when the key is absent, which the callers above treat as not
        // yet set.
        return DaoFactory.getConfigDao().getContent("onboarding-ui-type", "");
    }

    private static void applyDynamicHostSwitch(JsonObject configs) {
        JsonObject enableDynamicHostSwitch = configs.getAsJsonObject("enable-dynamic-host-switch");

        // A missing entry or a missing value turns the switch off; HostWhitelist is updated on
        // every fetch either way.
        boolean enabled = enableDynamicHostSwitch != null && enableDynamicHostSwitch.get("value") != null ? enableDynamicHostSwitch.get("value").getAsBoolean() : false;

        HostWhitelist.getInstance().setEnabled(enabled);
    }

    private static void applyDnsConfig(JsonObject configs) {
        final JsonObject cfg = configs.getAsJsonObject("config-extended-dns-enable");
        boolean enableDns = false;

        if (cfg != null) {
            JsonElement enableDnsValue = cfg.get("value");
            if (enableDnsValue != null) {
                enableDns = enableDnsValue.getAsBoolean();
            }
        }

        // The logged line shows the value about to be stored, false when the entry or its value is
        // absent.
        Log.d("DnsConfig", "enable = " + enableDns);

        AppPrefs.getInstance().setExtendedDnsEnabled(enableDns);
    }

    private static void applyRequestBackDuration(JsonObject configs) {
        boolean enableBackDuration = false;

        if (configs != null) {
            final JsonObject cfg = configs.getAsJsonObject("enable_request_back_duration");
            if (cfg != null) {
                JsonElement enableValue = cfg.get("value");
                if (enableValue != null) {
                    enableBackDuration = enableValue.getAsBoolean();
                }
            }
        }

        // Written to the default SharedPreferences under request_back_duration_enable; apply saves
        // in the background.
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(AppGlobals.getContext());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("request_back_duration_enable", enableBackDuration);
        editor.apply();
    }

    /**
     * Copies the upgrade object's fields into the upgrade_info prefs; each missing field is
     * written as false, "" or 0 by the getters below.
     */
    private static void saveUpgradeInfo(JsonObject configs) {
        if (configs != null) {
            final JsonObject cfg = configs.getAsJsonObject("android-upgrade-notify");
            if (cfg != null) {
                JsonElement value = cfg.get("value");
                if (value != null) {
                    JsonObject upgradeInfo = value.getAsJsonObject();
                    if (upgradeInfo != null) {

                        SharedPreferences prefs = AppGlobals.getPrefs("upgrade_info");

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("shouldUpgrade", getBooleanConfig(upgradeInfo, "shouldUpgrade"));
                        editor.putBoolean("enforceUpgrade", getBooleanConfig(upgradeInfo, "enforceUpgrade"));
                        editor.putString("version", getStringConfig(upgradeInfo, "version"));
                        editor.putString("downloadURL", getStringConfig(upgradeInfo, "downloadURL"));
                        editor.putString("description", getStringConfig(upgradeInfo, "description"));
                        // notifyDurationDays is stored under the key show_upgrade_duration.
                        editor.putInt("show_upgrade_duration", getIntConfig(upgradeInfo, "notifyDurationDays"));
                        // commit writes on this thread and finishes before the method returns,
                        // unlike apply in applyRequestBackDuration.
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns false when the object or field is missing; a present field is read with Gson's
     * getAsBoolean.
     */
    private static boolean getBooleanConfig(JsonObject info, String key) {
        if (info != null) {
            JsonElement fieldInfo = info.get(key);
            if (fieldInfo != null) {
                return fieldInfo.getAsBoolean();
            }
        }

        return false;
    }

    /**
     * Returns an empty string when the object or field is missing.
     */
    private static String getStringConfig(JsonObject info, String key) {
        if (info != null) {
            JsonElement fieldInfo = info.get(key);
            if (fieldInfo != null) {
                return fieldInfo.getAsString();
            }
        }

        return "";
    }

    /**
     * Returns 0 when the object or field is missing.
     */
    private static int getIntConfig(JsonObject info, String key) {
        if (info != null) {
            JsonElement fieldInfo = info.get(key);
            if (fieldInfo != null) {
                return fieldInfo.getAsInt();
            }
        }

        return 0;
    }

    /**
     * Like saveConfigValue but with a fallback: for {"onboarding-ui-type":{}} the missing value
     * makes the read throw and "default" is saved. An absent key leaves the entry removed and
     * saves no default.
     */
    private static void saveConfigWithDefault(JsonObject configs, String key, String defaultValue) {
        if (configs != null) {
            try {
                JsonObject cfgInfo = configs.getAsJsonObject(key);
                // The old value is removed before the new one is read, so a failed read falls
                // through to the default write.
                DaoFactory.getConfigDao().remove(key);
                if (cfgInfo != null) {
                    String content = cfgInfo.get("value").getAsString();
                    ConfigItem2 configs2 = new ConfigItem2();
                    configs2.setItemKey(key);
                    configs2.setContent(String.valueOf(content));
                    DaoFactory.getConfigDao().save(configs2);
                }
            } catch (Exception e) {
                saveDefaultConfig(key, defaultValue);
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions are printed and swallowed, so one bad entry does not stop the remaining calls in
     * fetchNavigateConfig.
     */
    private static void saveConfigValue(JsonObject configs, String key) {
        try {
            if (configs != null) {
                JsonObject cfgInfo = configs.getAsJsonObject(key);
                DaoFactory.getConfigDao().remove(key);
                if (cfgInfo != null) {
                    JsonElement value = cfgInfo.get("value");
                    // A JsonObject or JsonArray value is stored via toString(). Any other value is stored via
                    // getAsString().
                    String content = value instanceof JsonObject || value instanceof JsonArray ? value.toString() : value.getAsString();
                    ConfigItem2 configs2 = new ConfigItem2();
                    configs2.setItemKey(key);
                    configs2.setContent(content);
                    DaoFactory.getConfigDao().save(configs2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the named sub-field instead of "value"; a missing sub-field leaves the key removed.
     */
    private static void saveNestedConfigValue(JsonObject configs, String key, String subKey) {
        if (configs != null) {
            try {
                JsonObject cfgInfo = configs.getAsJsonObject(key);
                DaoFactory.getConfigDao().remove(key);
                if (cfgInfo != null) {
                    if (cfgInfo.get(subKey) != null) {
                        String content = cfgInfo.get(subKey).getAsString();
                        ConfigItem2 configs2 = new ConfigItem2();
                        configs2.setItemKey(key);
                        configs2.setContent(String.valueOf(content));
                        DaoFactory.getConfigDao().save(configs2);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the key directly, with no removal first; used by the fallback paths for the
     * onboarding type.
     */
    private static void saveDefaultConfig(String key, String content) {
        ConfigItem2 configs2 = new ConfigItem2();
        configs2.setItemKey(key);
        configs2.setContent(String.valueOf(content));
        DaoFactory.getConfigDao().save(configs2);
    }

    /**
     * Both similar loaders share toSimilarPageData; this one also sends a test id with the cursor.
     */
    public static Observable<SimilarPageData> loadSimilarMusicals(String host, String cursor, long testId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host)
                .getSimilarMusicalList(cursor, testId).
                        flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<SimilarPageData>>() {
                            @Override
                            public Observable<SimilarPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                                return Observable.just(toSimilarPageData(res));
                            }
                        });
    }

    public static Observable<SimilarPageData> loadSimilarMusicalList(String host, String cursor) {
        return RetrofitApiClient.getInstance().create(APIService.class, host)
                .getSimilarMusicalList(cursor)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<SimilarPageData>>() {
                    @Override
                    public Observable<SimilarPageData> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                        return Observable.just(toSimilarPageData(res));
                    }
                });
    }

    /**
     * A failure or an empty list returns a fresh SimilarPageData; a non-empty list replaces it
     * with MusicalConverter's result before the next url and hasNext are added.
     */
    private static SimilarPageData toSimilarPageData(MusResponse<DiscoverPageBean<MusicalVO>> res) {
        SimilarPageData pageData = new SimilarPageData();

        if (res.isSuccess()) {
            List<MusicalVO> similarList = res.getResult().getList();

            if (!similarList.isEmpty()) {

                pageData = MusicalConverter.toSimilarPageData(res.getResult().getList());

                if (res.getResult().getNext() != null) {
                    pageData.setNextUrl(res.getResult().getNext().getUrl());
                }

                pageData.setHasNext(res.getResult().isHasNext());
            }
        }

        return pageData;
    }

    /**
     * Sends the device country from AppGlobals with the cursor and tracing values.
     */
    public static Observable<MusicalPage> loadUnLoginMusicals(String host, String cursor, String tracing) {
        return RetrofitApiClient.getInstance()
                .create(APIService.class, host)
                .getUnLoginMusicalList(cursor, tracing, AppGlobals.getCountry())
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                        MusicalPage page = new MusicalPage();
                        if (res.isSuccess() && !res.getResult().getList().isEmpty()) {
                            page.setMusicalList(MusicalConverter.toMusicalsAndCache(res.getResult()
                                    .getList()));
                            if (res.getResult().getNext() != null) {
                                page.setNextUrl(res.getResult().getNext().getUrl());
                            }
                        }
                        return Observable.just(page);
                    }
                });
    }

    /**
     * The comment calls below return the service's responses unmapped, each on a service built for
     * the given host.
     */
    public static Observable<MusResponse<DiscoverPageBean<CommentDTO>>> loadComments(String host, String musicalId, Long pageSize, Long nextPageIndex) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).getFindCommentByMusicalId(musicalId, pageSize, nextPageIndex);
    }

    public static Observable<MusResponse<Boolean>> deleteComment(String host, String musicalId, Long commentId, Long userId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).deleteComment(musicalId, commentId, userId);
    }

    public static Observable<MusResponse<CommentDTO>> createComment(String host, String musicalId, Long userId, CommentDTO commentDTO) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).createComment(musicalId, userId, commentDTO);
    }

    public static Observable<MusResponse<Boolean>> unfeatureComment(String host, String musicalId, Long commentId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).unfeatureComment(musicalId, commentId);
    }

    public static Observable<MusResponse<Boolean>> featureComment(String host, String musicalId, Long commentId) {
        // Sends an empty string as the third argument to featureComment.
        return RetrofitApiClient.getInstance().create(APIService.class, host).featureComment(musicalId, commentId, "");
    }

    public static Observable<MusResponse<Boolean>> unlikeComment(String host, String musicalId, Long commentId) {
        return RetrofitApiClient.getInstance().create(APIService.class, host).unlikeComment(musicalId, commentId);
    }

    /**
     * Unlike the other comment calls, this uses NavigatorClient and sends only the comment id with
     * an empty string.
     */
    public static Observable<MusResponse<Boolean>> likeComment(Long commentId) {
        return NavigatorClient.getInstance().createService(APIService.class).likeComment(commentId, "");
    }

    /**
     * Loads the discover page with a timeout argument of 0.
     */
    public static Observable<MusicalPage> loadDiscoverByNavigate(BaseNavigateResult navigateResult) {
        return loadDiscoverPage(navigateResult, 0);
    }

    public static Observable<MusicalPage> loadDiscoverPage(BaseNavigateResult navigateResult, final int loadingMoreTimeOut) {
        // An invalid navigate result returns an empty page without making any request.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.just(new MusicalPage());
        }
        return RetrofitApiClient.getInstance()
                .create(APIService.class, navigateResult.getBaseUrl())
                .getDiscoverList(navigateResult.getPath(), loadingMoreTimeOut)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<MusicalVO>>, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusResponse<DiscoverPageBean<MusicalVO>> res) {
                        MusicalPage page = new MusicalPage();

                        if (null != res && res.isSuccess()) {
                            DiscoverPageBean<MusicalVO> pageBean = res.getResult();
                            if (null != pageBean) {
                                List<MusicalVO> list = pageBean.getList();

                                if (CollectionUtils.isNotEmpty(list)) {
                                    page.setMusicalList(MusicalConverter.toMusicalsAndReport(list, null, true));
                                    if (null != pageBean.getNext()) {
                                        page.setNextUrl(pageBean.getNext().getUrl());
                                    }
                                    // Only a successful response with a non-empty list returns the
                                    // filled page; every other path emits a fresh empty
                                    // MusicalPage.
                                    return Observable.just(page);
                                }
                            }
                        }
                        return Observable.just(new MusicalPage());
                    }
                });
    }

    public static Observable<MusicalPage> loadExploreSimilarMusicals(BaseNavigateResult navigateResult, long musicalId, long currentUserId, String scm) {
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.just(new MusicalPage());
        }
        return NavigatorClient.getInstance()
                .createService(APIService.class)
                .getExploreSimilarMusical(navigateResult.getBaseUrl() + navigateResult.getPath(), musicalId, currentUserId, scm)
                .flatMap(new Func1<MusResponse<PageBean<MusicalVO>>, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusResponse<PageBean<MusicalVO>> res) {
                        MusicalPage page = new MusicalPage();

                        if (null != res && res.isSuccess()) {
                            PageBean<MusicalVO> pageBean = res.getResult();
                            if (null != pageBean) {
                                List<MusicalVO> list = pageBean.getList();

                                if (CollectionUtils.isNotEmpty(list)) {
                                    page.setMusicalList(MusicalConverter.toMusicalsAndReport(list, null, true));
                                    if (null != pageBean.getNext()) {
                                        page.setNextUrl(pageBean.getNext().getUrl());
                                    }
                                    return Observable.just(page);
                                }
                            }
                        }

                        return Observable.just(new MusicalPage());
                    }
                });
    }

    /**
     * Sends the cursor with a fixed second argument and returns the suggested people, leaving out
     * users already followed.
     */
    public static Observable<List<FindFriendsItem>> loadPeopleYouMayKnow(String host, String cursor) {
        return RetrofitApiClient.getInstance()
                .create(APIService.class, host)
                .findPeopleYouMayKnow(cursor, "f,w")
                .flatMap(new Func1<MusResponse<DiscoverPageBean<FindFriendsItem>>, Observable<List<FindFriendsItem>>>() {
                    @Override
                    public Observable<List<FindFriendsItem>> call(MusResponse<DiscoverPageBean<FindFriendsItem>> res) {
                        List<FindFriendsItem> people = new LinkedList<FindFriendsItem>();

                        if (res.isSuccess()) {
                            DiscoverPageBean<FindFriendsItem> pageBean = res.getResult();
                            if (null != pageBean) {
                                List<FindFriendsItem> list = pageBean.getList();

                                if (CollectionUtils.isNotEmpty(list)) {
                                    // The list is copied first so items can be removed from the
                                    // copy while the server list is iterated.
                                    people.addAll(list);

                                    for (FindFriendsItem item : list) {
                                        User user = UserMapper.toUser(item.getUser());
                                        if (null != user) {
                                            // Every mapped user is updated in getResourceDao,
                                            // including followed ones that are then dropped.
                                            DaoFactory.getResourceDao().update(user);
                                        }

                                        if (null != user && user.isFollowed()) {
                                            // With three items where the second user is followed,
                                            // all three are updated and two are returned.
                                            people.remove(item);
                                        }
                                    }
                                }
                            }
                        }

                        return Observable.just(people);
                    }
                });
    }

    /**
     * Runs on its own: fetches hot musicals for the navigate url, saves them and their tracks,
     * then stores their ids under TOP_POPULAR_FEEDS.
     */
    public static void loadHotMusicals(BaseNavigateResult navigateResultGroup) {

        NavigatorClient.getInstance()
                .createService(APIServiceV2.class)
                .getHotMusicals(navigateResultGroup.getBaseUrl() + navigateResultGroup.getPath(), "hot")
                .map(new Func1<MusResponse<PageBean<MusicalVO>>, List<Musical>>() {
                    @Override
                    public List<Musical> call(MusResponse<PageBean<MusicalVO>> res) {
                        List<Musical> musicalList = new ArrayList<Musical>();
                        // Tracks are keyed by track id, so musicals sharing a track save a single
                        // Track.
                        Map<Long, Track> musicalTrackMap = new HashMap<>();

                        if (null != res && null != res.getResult() && null != res.getResult().getList()) {
                            for (MusicalVO vo : res.getResult().getList()) {
                                musicalList.add(Musical.fromMusicalVO(vo));

                                // A track id already in the map is not converted again; the first
                                // musical's track is kept.
                                if(vo.getTrack() != null && !musicalTrackMap.containsKey(vo.getTrack().getTrackId())){
                                    Track track = Track.fromTrackBean(vo.getTrack());
                                    if(track != null){
                                        musicalTrackMap.put(track.getTrackId(), track);
                                    }
                                }
                            }
                        }

                        // Both saves run even for an empty or missing result, with empty
                        // collections.
                        DaoFactory.getFilterDao().saveAll(musicalList);
                        DaoFactory.getEffectDao().saveAll(musicalTrackMap.values());

                        return musicalList;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<List<Musical>>() {
                    @Override
                    public void onNext(List<Musical> musicals) {
                        super.onNext(musicals);
                        if (null != musicals) {
                            List<Long> ids = new ArrayList<Long>(musicals.size());
                            for (Musical musical : musicals) {
                                ids.add(musical.getId());
                            }

                            // The ids keep the server's order and replace the stored
                            // TOP_POPULAR_FEEDS list through saveOrUpdate.
                            DaoFactory.getConfigDao().saveOrUpdate(BusinessDataType.TOP_POPULAR_FEEDS, BusinessDataType.TOP_POPULAR_FEEDS.name(), ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error nothing is saved, so the previous stored list remains.
                        super.onError(e);
                    }
                });
    }

    public static Observable<MusResponse<PageDTO<Track>>> list7DigitalTracks(String key, int pageIndex, int pageSize) {

        final int index;
        // A page index of 0 or less is treated as page 1.
        if (pageIndex <= 0) {
            index = 1;
        } else {
            index = pageIndex;
        }

        final int size;
        // A page size of 0 or less falls back to 20.
        if (pageSize <= 0) {
            size = 20;
        } else {
            size = pageSize;
        }

        // This uses its own client, bound to the io scheduler and AppHostConfig's library host, rather
        // than RetrofitApiClient's host.
        APIServiceV2 apiServiceV2 = NavigatorClient.getInstance().createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getLibraryHost());

        // The service takes an offset, not a page: index 3 with size 20 asks from offset 40, and
        // index 1 from 0.
        return apiServiceV2.list7DigtalTracksByKey(key, (index - 1) * size)
                .map(new Func1<ItuneResponse, MusResponse<PageDTO<Track>>>() {
                    @Override
                    public MusResponse<PageDTO<Track>> call(ItuneResponse ituneResponse) {
                        MusResponse<PageDTO<Track>> response = new MusResponse<PageDTO<Track>>();
                        PageDTO<Track> result = new UnPageDTO<>();
                        response.setSuccess(true);

                        // The list is sized to the result count the response reports.
                        List<Track> tracks = new ArrayList<Track>(ituneResponse.getResultCount());
                        // The total page count is fixed at 20, whatever the response holds.
                        result.setTotalPages(20);
                        result.setNumber(index);
                        result.setSize(size);
                        result.setContent(tracks);

                        // An empty result returns early as a success without a page, which the
                        // callers show as "nothing found".
                        if (ituneResponse.getResultCount() == 0) {
                            return response;
                        }

                        // The total element count is derived, not read: size 20 gives 400.
                        result.setTotalElements(size * 20);
                        for (ItuneTrack dto : ituneResponse.getResults()) {
                            tracks.add(toTrack(dto));
                        }

                        response.setResult(result);
                        return response;
                    }

                    // Copies the search result into a Track, reusing the foreign track id as the
                    // foreign song id and turning artist and collection ids into strings with
                    // String.valueOf.
                    protected Track toTrack(ItuneTrack dto) {
                        Track track = new Track();
                        track.setTrackId(dto.getTrackIdInMusically());
                        track.setTrackSource(dto.getSource());
                        track.setForeignTrackId(dto.getTrackId());
                        track.setForeignSongId(track.getForeignTrackId());
                        track.setSongTitle(dto.getTrackName());
                        track.setSongURL(dto.getPreviewUrl());
                        track.setForeignArtistId(String.valueOf(dto.getArtistId()));
                        track.setArtistName(dto.getArtistName());
                        track.setSongBuyURL(dto.getBuyLink());
                        track.setForeignAlbumId(String.valueOf(dto.getCollectionId()));
                        track.setAlbumTitle(dto.getCollectionName());
                        track.setAlbumCoverURL(dto.getArtworkUrl100());
                        track.setLicensor(dto.getLicensor());
                        track.setLicensorId(dto.getLicensorId());
                        track.setLabel(dto.getLabel());
                        track.setLabelId(dto.getLabelId());
                        track.setExplicit(dto.getExplicit());
                        track.setYoutubeLink(dto.getYoutubeLink());
                        track.setAppleSongId(dto.getAppleSongId());
                        return track;
                    }
                });
    }

}
