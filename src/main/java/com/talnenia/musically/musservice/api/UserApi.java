package com.talnenia.musically.musservice.api;

import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;

import app.media.NavigatorClient;
import app.media.SocialRelations;
import app.media.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;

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
                        errorCallback.onError2(new Exception(e));
                    }
                });
    }

    /**
     * Blocks a user. A missing navigation entry answers a failure without a request.
     */
    public static void blockUser(Long userId, ResultCallback<ResponseDTO<Boolean>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.block2(userId), Boolean.TRUE, resultCallback, errorCallback);
    }

    public static void unblockUser(Long userId, ResultCallback<ResponseDTO<Boolean>> resultCallback, ErrorCallback errorCallback) {
        answerRelation(SocialRelations.unblock2(userId), Boolean.TRUE, resultCallback, errorCallback);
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
                        errorCallback.onError2(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }
}
