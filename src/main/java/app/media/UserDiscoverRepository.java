/*
 * Wraps server calls for discovering people, finding friends, task unlocks, the leaderboard,
 * country, featured users, Facebook friends, logout and user info. Most return RxJava observables;
 * the two task calls subscribe at once. RetrofitApiClient builds APIService from a base URL that
 * comes from a navigate result or from the caller. NavigatorClient builds APIServiceV2 against
 * AppHostConfig hosts on the io scheduler. Many methods unwrap the MusResponse result and persist
 * converted User objects through DaoFactory DAOs or AppPrefs, and some move delivery to the
 * Android main thread.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.musically.musservice.domain.UnPageDTO;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.dto.UserTaskDTO;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.SuggestUserBean;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.tasks.UserTaskEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserDiscoverRepository {

    public static BaseNavigateResult discoverPeopleNavigate()
    {
        return DiscoverNavigator.findNavigateResult("discovery_people");
    }

    public static Observable<MusResponse<DiscoverPageBean<SuggestUserBean>>> fetchDiscoverPeople(
            String baseUrl, String path)
    {
        // A blank path or base URL gives one null item instead of sending a request.
        if (StringUtils2.isBlank(path) || StringUtils2.isBlank(baseUrl)) {
            return Observable.just(null);
        }
        // No subscribeOn is applied here, so the request runs on whatever scheduler the service
        // call or the subscriber provides.
        return RetrofitApiClient.getInstance()
                .createService(APIService.class, baseUrl)
                .getDiscoverPeople(path)
                .flatMap(new Func1<MusResponse<DiscoverPageBean<SuggestUserBean>>, Observable<MusResponse<DiscoverPageBean<SuggestUserBean>>>>()
                {
                    @Override
                    public Observable<MusResponse<DiscoverPageBean<SuggestUserBean>>> call(
                            MusResponse<DiscoverPageBean<SuggestUserBean>> result)
                    {
                        // The response is passed on unchanged. On success with a non-empty list,
                        // each suggested user's basic data is converted and all of them are saved
                        // in one saveAll call.
                        if (result.isSuccess()) {
                            List<SuggestUserBean> suggestUsers = result.getResult().getList();
                            if (!CollectionUtils.isEmpty(suggestUsers)) {
                                List<User> users = new ArrayList<>();
                                for (SuggestUserBean suggestUser : suggestUsers) {
                                    users.add(User.fromUserBasicBean(suggestUser.getUser()));
                                }

                                DaoFactory.getResourceDao().saveAll(users);
                            }
                        }

                        return Observable.just(result);
                    }
                });
    }

    public static BaseNavigateResult findFriendsNavigate()
    {
        return DiscoverNavigator.findNavigateResult("find_friends_y");
    }

    /**
     * A blank path or base URL gives one null item. Otherwise the unwrapped page is emitted after
     * the side effects in doOnNext, with the users the current user follows dropped from its list.
     */
    public static Observable<DiscoverPageBean<FindFriendsItem>> fetchFriendsY(String baseUrl, String path)
    {
        if (StringUtils2.isBlank(path) || StringUtils2.isBlank(baseUrl)) {
            return Observable.just(null);
        }
        return RetrofitApiClient.getInstance().createService(APIService.class, baseUrl)
                .findFriendsY(path)
                .subscribeOn(Schedulers.io())
                .flatMap(ResponseFlatMapper.unwrap())
                .doOnNext(new Action1<DiscoverPageBean<FindFriendsItem>>()
                {
                    @Override
                    public void call(DiscoverPageBean<FindFriendsItem> result)
                    {
                        // A copy is filtered instead of the list being iterated, so removing
                        // followed users does not disturb the loop over the original.
                        List<FindFriendsItem> newList = new LinkedList<>();

                        List<FindFriendsItem> list = result.getList();
                        if (CollectionUtils.isNotEmpty(list)) {
                            newList.addAll(list);

                            for (FindFriendsItem item : list) {
                                User user = UserMapper.toUser(item.getUser());
                                if (null != user) {
                                    // Every user that converts has its id copied to the item and
                                    // its record updated, including users that are later removed
                                    // for being followed.
                                    item.setUserId(user.getUserId());

                                    DaoFactory.getResourceDao().update(user);
                                }

                                if (null != user && user.isFollowed()) {
                                    // List.remove(Object) drops the first element equal to this
                                    // item from the copy.
                                    newList.remove(item);
                                }
                            }
                            // When the list is empty or missing, the page keeps its original list.
                            result.setList(newList);
                        }
                    }
                });
    }

    /**
     * Subscribes immediately and marks the Cello task as unlocked in preferences if any completed
     * task has its id, stopping at the first match. It never sets the flag to false, and errors
     * are only logged.
     */
    public static void fetchCompletedTasks()
    {
        NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                .getCompletedTasks()
                .subscribe(new SimpleSubscriber<MusResponse<List<UserTaskDTO>>>()
                {

                    @Override
                    public void onNext(MusResponse<List<UserTaskDTO>> musResponse)
                    {
                        MusLogger.debugCaller("fetchUserCompletedTasks: " + musResponse.toString());

                        List<UserTaskDTO> tasks = musResponse.getResult();
                        if (CollectionUtils.isNotEmpty(tasks)) {
                            for (UserTaskDTO task : tasks) {
                                if (UserTaskEnum.Cello.getTaskId() == task.getTaskId()) {
                                    AppPrefs.getInstance().setTaskCelloUnlocked(true);

                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        MusLogger.errorCaller("fetchUserCompletedTasks error: " + throwable.toString());
                    }
                });
    }

    public static void unlockCello()
    {
        // The flag is set before the request, so the unlock shows at once. A successful response
        // then stores the server's value, an error resets the flag to false, and an unsuccessful
        // response leaves it true.
        AppPrefs.getInstance().setTaskCelloUnlocked(true);

        NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                .unlockTask(UserTaskEnum.Cello.getTaskId())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>()
                {
                    @Override
                    public void onNext(MusResponse<Boolean> musResponse)
                    {
                        MusLogger.debugCaller("unlockCello: " + musResponse.toString());

                        if (musResponse.isSuccess()) {
                            AppPrefs.getInstance().setTaskCelloUnlocked(musResponse.getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        MusLogger.errorCaller("unlockCello error: " + throwable.toString());
                        AppPrefs.getInstance().setTaskCelloUnlocked(false);
                    }
                });
    }

    /**
     * Passes transportData to getLeaderBoardByUrl on a service created without scheduler or host
     * arguments, then delivers on the main thread.
     */
    public static Observable<List<User>> fetchLeaderBoard(String transportData)
    {
        return NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getLeaderBoardByUrl(transportData)
                .map(new Func1<MusResponse<List<UserBasicDTO>>, List<User>>()
                {
                    @Override
                    public List<User> call(MusResponse<List<UserBasicDTO>> listMusResponse)
                    {
                        // A null result gives an empty list and null entries are skipped, so
                        // whenever the response itself is present, a non-null list is emitted.
                        List<UserBasicDTO> userBasics = listMusResponse.getResult();
                        List<User> users = new ArrayList<>();
                        if (userBasics != null) {
                            for (UserBasicDTO userBasic : userBasics) {
                                if (userBasic != null) users.add(User.fromUserBasicDTO(userBasic));
                            }
                        }
                        return users;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the new country code and emits the user converted from the server's result, or null
     * when there is none, on the main thread.
     */
    public static Observable<User> changeCountry(String countryCode)
    {
        return NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                .changeCountryCode(countryCode)
                .map(new Func1<MusResponse<UserBasicDTO>, User>()
                {
                    @Override
                    public User call(MusResponse<UserBasicDTO> response)
                    {
                        UserBasicDTO dto = response.getResult();
                        return dto == null ? null : User.fromUserBasicDTO(dto);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<PageDTO<Long>> fetchFeaturedUsers(int page, int size)
    {
        // Non-positive arguments fall back to page 1 and size 20, so fetchFeaturedUsers(0, -5)
        // requests page 1 of 20 users.
        int pageIndex = (page > 0 ? page : 1);
        int pageSize = (size > 0 ? size : 20);

        return NavigatorClient.getInstance()
                    .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                    .listFeaturedUsers(pageIndex, pageSize)
                    .map(new Func1<MusResponse<PageDTO<UserBasicDTO>>, PageDTO<Long>>()
                    {
                        @Override
                        public PageDTO<Long> call(MusResponse<PageDTO<UserBasicDTO>> response)
                        {
                            PageDTO<Long> result = null;
                            // If the response, its page or the page's content is missing, result
                            // stays null and a null page is emitted rather than an error.
                            if (null != response
                                    && null != response.getResult()
                                    && null != response.getResult().getContent()) {

                                List<User> users = new ArrayList<>(response.getResult().getContent().size());
                                // Iterates the PageDTO itself rather than getContent(); the
                                // content list is used only to size the user list.
                                for (UserBasicDTO userBasicDTO : response.getResult()) {
                                    users.add(User.fromUserBasicDTO(userBasicDTO));
                                }

                                // Every featured user on the page is saved, whichever page it is.
                                DaoFactory.getResourceDao().saveAll(users);

                                // The ids keep the server's order and become the content of the
                                // returned page; a server page number of 2 is reported as page 3.
                                List<Long> userIds = new LinkedList<>();
                                for (User user : users) {
                                    userIds.add(user.getUserId());
                                }

                                // Only a first page writes the cached featured-user id list under
                                // the type's own key, so later pages do not overwrite it.
                                if (response.getResult().isFirstPage()) {
                                    DaoFactory.getConfigDao().saveOrUpdate(BusinessDataType.FEATURED_USERS,
                                            BusinessDataType.FEATURED_USERS.getKey(),
                                            userIds);
                                }

                                // page numbers from the server start at 0
                                result = new UnPageDTO<>(userIds, response.getResult().getNumber() + 1,
                                        response.getResult().getSize(), response.getResult().getTotalPages(),
                                        response.getResult().getTotalElements());
                            }

                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the accounts JSON into a list of maps at call time, on the caller's thread, before
     * any subscription. The anonymous TypeToken subclass keeps the generic type for Gson. The
     * request then emits the server's Boolean on the main thread.
     */
    public static Observable<Boolean> uploadFacebookFriends(String token, String accounts)
    {
        TypeToken<List<Map<String, Object>>> listTypeToken =
                new TypeToken<List<Map<String, Object>>>()
                {
                };
        List<Map<String, Object>> accountMaps = JsonHelper.getInstance().fromJson(accounts,
                listTypeToken.getType());

        return NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                .uploadFacebookFriendsOnMusList(token, accountMaps)
                .map(new Func1<MusResponse<Boolean>, Boolean>()
                {
                    @Override
                    public Boolean call(MusResponse<Boolean> musResponse)
                    {
                        return musResponse.getResult();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<UserBasicDTO>> fetchFacebookFriends()
    {
        return NavigatorClient.getInstance()
                    .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                    .getFacebookFriendsOnMus()
                    .map(new Func1<MusResponse<List<UserBasicDTO>>, List<UserBasicDTO>>()
                    {
                        @Override
                        public List<UserBasicDTO> call(MusResponse<List<UserBasicDTO>> userBasicDTOMusResponse)
                        {
                            // A null response maps to null; this chain sets both subscribeOn(io)
                            // and observeOn(main).
                            return null == userBasicDTOMusResponse ? null : userBasicDTOMusResponse.getResult();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends fcmToken with the logout call and emits the server's string or null; no observeOn is
     * applied, so results are not moved to the main thread.
     */
    public static Observable<String> logoutOnServer(String fcmToken)
    {
        return NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getWebUrl())
                .logout(fcmToken)
                .map(new Func1<MusResponse<String>, String>() {
                    @Override
                    public String call(MusResponse<String> musResponse)
                    {
                        return null == musResponse ? null : musResponse.getResult();
                    }
                });
    }

    /**
     * Queries AppHostConfig.getDirectHost() for userId's DirectRelationDTO and emits its direct
     * account on the main thread, or null when the response or its result is missing.
     */
    public static Observable<String> fetchDirectPermission(long userId)
    {
        return NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getDirectHost())
                .directPermissionControl(userId)
                .map(new Func1<MusResponse<DirectRelationDTO>, String>()
                {
                    @Override
                    public String call(MusResponse<DirectRelationDTO> response)
                    {
                        return null == response || null == response.getResult()?
                                null : response.getResult().getDirectAccount();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses RetrofitApiClient's default APIService and UserMapper.userFromResponse, subscribes on
     * io and applies no observeOn.
     */
    public static Observable<User> fetchMeInfo()
    {
        return RetrofitApiClient.getInstance().createService(APIService.class)
                .getMeInfo()
                .map(UserMapper.userFromResponse())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Works like fetchMeInfo, but passes userId to getUserInfo as a decimal string, so 42 becomes
     * "42".
     */
    public static Observable<User> fetchUserInfo(long userId)
    {
        return RetrofitApiClient.getInstance().createService(APIService.class)
                .getUserInfo(String.valueOf(userId))
                .map(UserMapper.userFromResponse())
                .subscribeOn(Schedulers.io());
    }

}
