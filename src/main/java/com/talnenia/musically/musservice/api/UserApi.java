package com.talnenia.musically.musservice.api;

import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.BindDeviceVo;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;

import app.media.RetrofitApiClient;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.ErrorListener;
import app.media.NavigatorClient;
import app.media.RetrofitManager;
import app.media.SocialRelations;
import app.media.SimpleSubscriber;
import app.media.UserDiscoverRepository;
import app.media.UserProfileApi;
import app.media.ResultListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * User requests answered through callbacks on the main thread.
 */
public class UserApi {

    /**
     * Loads the user list a leaderboard link names (the whole url comes from the server). A failed
     * answer keeps the server's error message and has no result.
     */
    public static void fetchFriendsFromUrl(String url, final ResultCallback<ResponseDTO<List<UserBasicDTO>>> resultCallback,
                                           final ErrorCallback errorCallback) {
        NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getLeaderBoardByUrl(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<List<UserBasicDTO>>>() {
                    @Override
                    public void onNext(MusResponse<List<UserBasicDTO>> response) {
                        resultCallback.onResult(new ResponseDTO<List<UserBasicDTO>>(response.isSuccess(),
                                response.getErrorMsg(), response.isSuccess() ? response.getResult() : null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Asks whether the user has blocked the current user. A failed answer keeps the server's error
     * message and has no result.
     */
    public static void getBlockedBy(Long userId, final ResultCallback<ResponseDTO<Boolean>> resultCallback,
                                    final ErrorCallback errorCallback) {
        RetrofitManager.getInstance().create(APIService.class)
                .isBlockedBy(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        resultCallback.onResult(new ResponseDTO<Boolean>(response.isSuccess(),
                                response.getErrorMsg(), response.isSuccess() ? response.getResult() : null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }

    /**
     * Blocks a user. A missing navigation entry answers a failure without a request.
     */
    public static void blockUser(Long userId, ResultCallback<ResponseDTO<Boolean>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.blockUser(userId), Boolean.TRUE, resultCallback, errorCallback);
    }

    public static void unblockUser(Long userId, ResultCallback<ResponseDTO<Boolean>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.unblock(userId), Boolean.TRUE, resultCallback, errorCallback);
    }

    /**
     * Makes the user a best fan forever.
     */
    public static void complimentUser(Long userId, ResultCallback<ResponseDTO<String>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.addBff(userId), "", resultCallback, errorCallback);
    }

    public static void uncomplimentUser(Long userId, ResultCallback<ResponseDTO<String>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.removeBff(userId), "", resultCallback, errorCallback);
    }

    /**
     * Accepts the user's follow request.
     */
    public static void acceptFollow(Long userId, ResultCallback<ResponseDTO<String>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.approveFollowRequest(userId), "", resultCallback, errorCallback);
    }

    public static void denyFollow(Long userId, ResultCallback<ResponseDTO<String>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.refuseFollow(userId), "", resultCallback, errorCallback);
    }

    /**
     * Binds this device's push token to the current user on the server. A missing navigation
     * entry answers a failure without a request; a failed answer keeps the server's error code
     * and message.
     */
    public static void bindDevice(String token, final ResultCallback<ResponseDTO<String>> resultCallback,
                                  final ErrorCallback errorCallback) {
        BaseNavigateResult navigator = DiscoverNavigator.getBindDeviceResult();
        if (navigator == null) {
            resultCallback.onResult(new ResponseDTO<String>(false, null, null));
            return;
        }
        BindDeviceVo bindDeviceVo = new BindDeviceVo();
        bindDeviceVo.setDeviceToken(token);
        bindDeviceVo.setDeviceType("Android");
        bindDeviceVo.setActived(1);
        bindDeviceVo.setSource("mu");
        RetrofitApiClient.getInstance().createService(APIService.class, navigator.getBaseUrl())
                .bindDevice(navigator.getPath(), bindDeviceVo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        ResponseDTO<String> answer = new ResponseDTO<String>(response.isSuccess(),
                                response.getErrorMsg(), null);
                        answer.setErrorCode(response.getErrorCode());
                        resultCallback.onResult(answer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }

    /**
     * Loads one page (1-based) of featured user ids; the users themselves are saved locally. No
     * answer is a failure without a result.
     */
    public static void getFeaturedUsers(int page, int size, final ResultCallback<ResponseDTO<PageDTO<Long>>> resultCallback,
                                        final ErrorCallback errorCallback) {
        UserDiscoverRepository.fetchFeaturedUsers(page, size)
                .subscribe(new SimpleSubscriber<PageDTO<Long>>() {
                    @Override
                    public void onNext(PageDTO<Long> pageDTO) {
                        resultCallback.onResult(new ResponseDTO<PageDTO<Long>>(pageDTO != null, null, pageDTO));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }

    /**
     * Follows the featured users of the first page in one bulk request. Private accounts only get
     * a request, so they are not added to the current user's follow count.
     */
    public static void followRandomFeaturedUsers(ResultCallback<ResponseDTO<Boolean>> resultCallback, ErrorCallback errorCallback) {
        Observable<Boolean> request = UserDiscoverRepository.fetchFeaturedUsers(1, 0)
                .flatMap(new Func1<PageDTO<Long>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(PageDTO<Long> page) {
                        ArrayList<Long> userIds = new ArrayList<Long>();
                        int follow = 0;
                        if (page != null && page.getContent() != null) {
                            for (Long userId : page.getContent()) {
                                User user = DaoFactory.getResourceDao().getUser(userId);
                                userIds.add(userId);
                                if (user != null && !Boolean.TRUE.equals(user.getSecret())) {
                                    follow++;
                                }
                            }
                        }
                        return SocialRelations.bulkFollowUsers(userIds, follow);
                    }
                });
        answerRelation(request, Boolean.TRUE, resultCallback, errorCallback);
    }

    /**
     * A true answer succeeds with the given result; false or no answer is a failure without one.
     */
    private static <T> void answerRelation(rx.Observable<Boolean> request, final T result,
                                           final ResultCallback<ResponseDTO<T>> resultCallback, final ErrorCallback errorCallback) {
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        boolean success = Boolean.TRUE.equals(done);
                        resultCallback.onResult(new ResponseDTO<T>(success, null, success ? result : null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }

    /**
     * Searches users by handle or nick name, one page (1-based) of the given size. The server's
     * find_user answers in cursor pages with no total, so every cursor page is followed to the
     * end: the total is then the number of users found, and the page is cut from them.
     */
    public static void searchUsers(String keyword, final int page, final int size,
                                   final ResultCallback<ResponseDTO<PageDTO<User>>> resultCallback,
                                   final ErrorCallback errorCallback) {
        BaseNavigateResult navigator = DiscoverNavigator.findUserResult();
        findAllUsers(navigator.getBaseUrl(), navigator.getPath(), keyword, new ArrayList<User>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<List<User>>>() {
                    @Override
                    public void onNext(MusResponse<List<User>> response) {
                        if (!response.isSuccess()) {
                            resultCallback.onResult(new ResponseDTO<PageDTO<User>>(false, response.getErrorMsg(), null));
                            return;
                        }
                        List<User> found = response.getResult();
                        int from = Math.min(found.size(), Math.max(0, page - 1) * size);
                        int to = Math.min(found.size(), from + size);
                        PageDTO<User> pageDTO = new PageDTO<User>(new ArrayList<User>(found.subList(from, to)), page, size,
                                size > 0 ? (found.size() + size - 1) / size : 0, found.size());
                        resultCallback.onResult(new ResponseDTO<PageDTO<User>>(true, null, pageDTO));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }

    /**
     * Follows the next cursor until the server gives none; a failed page ends the walk with its
     * answer.
     */
    private static Observable<MusResponse<List<User>>> findAllUsers(final String host, String path, final String keyword,
                                                                   final List<User> found) {
        return DiscoverApi.findUsers(host, path, keyword)
                .concatMap(new Func1<MusResponse<DiscoverPageBean<User>>, Observable<MusResponse<List<User>>>>() {
                    @Override
                    public Observable<MusResponse<List<User>>> call(MusResponse<DiscoverPageBean<User>> res) {
                        MusResponse<List<User>> answer = new MusResponse<List<User>>();
                        answer.setSuccess(res.isSuccess());
                        answer.setErrorMsg(res.getErrorMsg());
                        if (!res.isSuccess()) {
                            return Observable.just(answer);
                        }
                        if (res.getResult().getList() != null) {
                            found.addAll(res.getResult().getList());
                        }
                        if (res.getResult().getNext() != null) {
                            return findAllUsers(host, res.getResult().getNext().getUrl(), keyword, found);
                        }
                        answer.setResult(found);
                        return Observable.just(answer);
                    }
                });
    }

    /**
     * Loads the user with this handle from the server; the answer carries the user, or the
     * server's error message.
     */
    public static void queryUserByHandle(String handle, final ResultCallback<ResponseDTO<User>> resultCallback,
                                         final ErrorCallback errorCallback) {
        UserProfileApi.fetchUserByHandle(handle, new ResultListener<ResponseDTO<User>>() {
            @Override
            public void onResult(ResponseDTO<User> response) {
                resultCallback.onResult(response);
            }
        }, new ErrorListener() {
            @Override
            public void onError(Exception e) {
                errorCallback.onRequestError(e);
            }
        });
    }

    /**
     * Asks whether the user lets others duet with their musicals. A refusal comes back as a failed
     * answer with the server's message.
     */
    public static void queryDuetable(long userId, final ResultCallback<ResponseDTO<String>> resultCallback,
                                     final ErrorCallback errorCallback) {
        NavigatorClient.getInstance().createService(APIServiceV2.class)
                .userDuetable(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<String>>() {
                    @Override
                    public void onNext(MusResponse<String> response) {
                        resultCallback.onResult(new ResponseDTO<String>(response.isSuccess(),
                                response.getErrorMsg(), response.getResult()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(new Exception(e));
                    }
                });
    }
}
