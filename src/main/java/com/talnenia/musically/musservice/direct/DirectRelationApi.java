package com.talnenia.musically.musservice.direct;

import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import app.media.AppHostConfig;
import app.media.NavigatorClient;
import app.media.SimpleSubscriber;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Direct-message relations of the current user: whether a user may be messaged, and the user
 * search of the direct-message screens. Results arrive on the main thread.
 */
public class DirectRelationApi {

    /**
     * The current user's direct relation to the user, with the user's chat account. A failed answer
     * keeps the server's error message and has no result.
     */
    public static void getDirectable(long userId, final ResultCallback<ResponseDTO<DirectRelationDTO>> resultCallback,
                                     final ErrorCallback errorCallback) {
        NavigatorClient.getInstance()
                .createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getDirectHost())
                .directPermissionControl(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<DirectRelationDTO>>() {
                    @Override
                    public void onNext(MusResponse<DirectRelationDTO> response) {
                        resultCallback.onResult(new ResponseDTO<DirectRelationDTO>(response.isSuccess(),
                                response.getErrorMsg(), response.isSuccess() ? response.getResult() : null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorCallback.onRequestError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                });
    }

    /**
     * Searches users by handle or nick name, one page (1-based) of the given size, as relations of
     * the current user. The chat account is not part of a search result: getDirectable gives it.
     */
    public static void searchUsers(String keyword, int page, int size,
                                   final ResultCallback<ResponseDTO<PageDTO<DirectRelationDTO>>> resultCallback,
                                   ErrorCallback errorCallback) {
        UserApi.searchUsers(keyword, page, size, new ResultCallback<ResponseDTO<PageDTO<User>>>() {
            @Override
            public void onResult(ResponseDTO<PageDTO<User>> response) {
                if (!response.isSuccess() || response.getResult() == null) {
                    resultCallback.onResult(new ResponseDTO<PageDTO<DirectRelationDTO>>(false, response.getErrorMsg(), null));
                    return;
                }
                PageDTO<User> users = response.getResult();
                List<DirectRelationDTO> relations = new ArrayList<>();
                for (User user : users.getContent()) {
                    DirectRelationDTO relation = new DirectRelationDTO();
                    relation.setUserId(user.getUserId());
                    relation.setName(user.getHandle());
                    relation.setUsername(user.getHandle());
                    relation.setNickName(user.getNickName());
                    relation.setIcon(user.getIconURL());
                    relation.setIsFollowed(user.isFollowed());
                    relation.setIsBlocked(user.isBlocked());
                    relations.add(relation);
                }
                resultCallback.onResult(new ResponseDTO<PageDTO<DirectRelationDTO>>(true, null,
                        new PageDTO<DirectRelationDTO>(relations, users.getNumber(), users.getSize(),
                                users.getTotalPages(), users.getTotal())));
            }
        }, errorCallback);
    }
}
