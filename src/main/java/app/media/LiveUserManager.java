/*
 * Tracks the signed-in user in static fields and fetches user data from the server. The cached
 * user is filled by setCurrentUser, by fetchMyProfile through it, or lazily from the local
 * database by getCurrentUser. When the cached user is missing or invalid, getCurrentUserId falls
 * back to the id kept in UserPrefs. Fetched profiles are converted to LiveUser and saved to the
 * database on an RxJava io thread, while the caller's callback receives the user without waiting
 * for the save. clear and reset empty the cached state.
 */
package app.media;

import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.BoardGiftsDTO;
import com.talnenia.lively.service.dto.UserProfileDTO;
import net.torberen.mus.dto.UserSettingDTO;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;
import java.util.Locale;

import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.ResponseDTO;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * user API.
 */
public class LiveUserManager {
    /**
     * Static cache of the signed-in user, shared by every instance and read and written under the
     * class lock in the synchronized methods.
     */
    private static LiveUser currentUser = null;
    /**
     * Set when fetchMyProfile sends its request, and cleared in every branch of that request's
     * callback.
     */
    private static boolean fetchingProfile = false;

    private static synchronized void clearFields() {
        currentUser = null;
        fetchingProfile = false;
    }

    /**
     * get current user id.
     */
    public static synchronized long getCurrentUserId() {
        // The cached user's id is used only when that user is valid; otherwise the id stored in
        // UserPrefs is returned.
        return ((null != currentUser) && currentUser.isValid()) ? currentUser.getId()
                : UserPrefs.getInstance().getCurrentUserId();
    }

    /**
     * get current user info.
     */
    public static synchronized LiveUser getCurrentUser() {
        if ((null != currentUser) && currentUser.isValid()) {
            return currentUser;
        }
        // loadCurrentUserFromDb queries only when the cache is null, so a cached user that is
        // present but invalid is returned unchanged.
        loadCurrentUserFromDb();
        return currentUser;

    }

    /**
     * set current user info.
     *
     * @param user current user
     */
    public static synchronized void setCurrentUser(LiveUser user) {
        if (null != user) {
            LiveUserManager.currentUser = user;
            // The database write runs on the io scheduler. The in-memory user is set first, so
            // readers see the new user before it is saved.
            Observable.just(user).map(new Func1<LiveUser, Object>() {
                @Override
                public Object call(LiveUser user) {
                    LiveUserDao.getInstance().save(user);
                    return null;
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    private static synchronized void loadCurrentUserFromDb() {
        if (currentUser == null) {
            long userId = UserPrefs.getInstance().getCurrentUserId();
            // An id of 0 is still queried; negative ids skip the database and leave the cache
            // null.
            if (userId >= 0) {
                try {
                    currentUser = LiveUserDao.getInstance().getById(userId);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MusLogger.debugCaller("initUser: query user from db failed, ex=%s", e);
                }
            }
        }
    }

    /**
     * Has the same effect as clear.
     */
    public static void reset() {
        clear();
    }

    public static void clear() {
        clearFields();
    }

    /**
     * fetch and initialize current live user.
     */
    public void fetchMyProfile(final Callback<LiveUser> callback) {
        // getCurrentUser may read the user from the database if nothing is cached yet.
        LiveUser localUser = getCurrentUser();
        if (fetchingProfile && localUser != null) {
            MusLogger.debugCaller("fetchMyProfile: ");
            callback.onSuccess(localUser);
        }
        fetchingProfile = true;
        RequestCallback<ResponseDTO<UserProfileDTO>> userCallback = new RequestCallback<ResponseDTO<UserProfileDTO>>() {
            @Override
            public void onSuccess(ResponseDTO<UserProfileDTO> response) {
                if (response.isSuccess() && response.getResult() != null) {
                    LiveUser user = LiveUser.fromDto(response.getResult());
                    // setCurrentUser caches and persists the fresh profile before the flag is
                    // cleared and the caller is told.
                    setCurrentUser(user);
                    fetchingProfile = false;
                    callback.onSuccess(user);
                } else {
                    fetchingProfile = false;
                    callback.onError(new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fetchingProfile = false;
                callback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // This overload takes the endpoint constant directly; the reply is parsed into
        // ResponseDTO<UserProfileDTO>.
        ApiClient.getInstance().createRequest(ServerApi.FETCH_MY_USER_INFO, new TypeToken<ResponseDTO<UserProfileDTO>>() {
        }.getType(), userCallback).execute();
    }

    /**
     * fetch given user profile.
     *
     * @param userId   user id
     * @param resultCb callback
     */
    public void fetchUserProfile(long userId, final Callback<LiveUser> resultCb) {
        // Ids of zero or less fail at once with invalidParams, and no request is sent.
        if (userId <= 0) {
            resultCb.onError(ApiError.invalidParams());
            return;
        }
        RequestCallback<ResponseDTO<UserProfileDTO>> callback = new RequestCallback<ResponseDTO<UserProfileDTO>>() {
            @Override
            public void onSuccess(ResponseDTO<UserProfileDTO> response) {
                if (response.isSuccess() && response.getResult() != null) {
                    final UserProfileDTO userProfile = response.getResult();
                    MusLogger.debugCaller("fetchUserProfile: %s", userProfile);
                    LiveUser user = LiveUser.fromDto(userProfile);
                    // The user and, if present, their relation are saved on the io scheduler, off
                    // the callback's thread.
                    Observable.just(user).map(new Func1<LiveUser, Object>() {
                        @Override
                        public Object call(LiveUser user) {
                            LiveUserDao.getInstance().save(user);
                            if (user.getRelation() != null) {
                                LiveUserRelationDao.getInstance().save(user.getRelation());
                            }
                            return null;
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                    // The caller may get the user before the background save has finished.
                    resultCb.onSuccess(user);
                } else {
                    resultCb.onError(new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                resultCb.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // The user id fills the endpoint's URL pattern under Locale.US, giving ASCII digits.
        String url = String.format(Locale.US, ServerApi.FETCH_OTHER_USER_INFO.getUrl(), userId);
        ApiClient.getInstance().createRequest(ServerApi.FETCH_OTHER_USER_INFO.getMethod(), url, new TypeToken<ResponseDTO<UserProfileDTO>>() {
        }.getType(), callback).execute();
    }

    public void fetchUserSetting(final Callback<UserSettingDTO> callback) {
        // The caller's Callback is wrapped in ApiCallbackAdapter, which handles the reply.
        ApiClient.getInstance().createRequest(NewServerApi.GET_USER_SETTING,
                new TypeToken<ResponseDTO<UserSettingDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback)).execute();
    }

    public void fetchTopContributors(long userId, final Callback<List<BoardGiftsDTO>> callback) {
        RequestCallback<ResponseDTO<List<BoardGiftsDTO>>> apiCallback = new RequestCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> response) {
                if (null != response && response.isSuccess() && null != response.getResult()) {
                    callback.onSuccess(response.getResult());
                } else {
                    // A null response yields an ApiError with empty title, code and message;
                    // otherwise the server's error fields are used.
                    callback.onError(null == response ? new ApiError("", "", "") : new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            // Transport errors are passed on to the callback.
            @Override
            public void onError(Throwable throwable) {
                callback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // The request is built on a new ApiClient, with method 0 and the user-specific contributor
        // URL.
        new ApiClient().createRequest(0,
                NewServerApi.GET_TOP_List_CONTRIBUTORS_FOR_USER.buildUrl(userId),
                new TypeToken<ResponseDTO<List<BoardGiftsDTO>>>() {
                }.getType(), apiCallback
        ).execute();

    }

    /**
     * Follows fetchTopContributors step by step but takes both method and URL from the
     * GET_TOP_LIST_CONTRIBUTORS endpoint.
     */
    public void fetchTopContributorsList(long userId, final Callback<List<BoardGiftsDTO>> callback) {
        RequestCallback<ResponseDTO<List<BoardGiftsDTO>>> apiCallback = new RequestCallback<ResponseDTO<List<BoardGiftsDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<BoardGiftsDTO>> response) {
                if (null != response && response.isSuccess() && null != response.getResult()) {
                    callback.onSuccess(response.getResult());
                } else {
                    // A null response is reported with empty error fields, the same as in
                    // fetchTopContributors.
                    callback.onError(null == response ? new ApiError("", "", "") : new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        new ApiClient().createRequest(NewServerApi.GET_TOP_LIST_CONTRIBUTORS.getMethod(),
                NewServerApi.GET_TOP_LIST_CONTRIBUTORS.buildUrl(userId),
                new TypeToken<ResponseDTO<List<BoardGiftsDTO>>>() {
                }.getType(), apiCallback
        ).execute();
    }
}
