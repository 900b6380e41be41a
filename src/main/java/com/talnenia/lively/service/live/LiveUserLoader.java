package com.talnenia.lively.service.live;

import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.error.ServiceCallback;
import com.talnenia.lively.service.storage.domain.LiveUser;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveUserManager;

/**
 * The signed-in live user, as LiveUserManager keeps it: the static getters read the cached or stored
 * user, load() fetches the profile from the server and makes it the current user.
 */
public class LiveUserLoader {

    public static LiveUser getCurrentUser() {
        return LiveUserManager.getCurrentUser();
    }

    public static long getCurrentUserId() {
        return LiveUserManager.getCurrentUserId();
    }

    public static long getUserId() {
        return LiveUserManager.getCurrentUserId();
    }

    public void load() {
        load(null);
    }

    /**
     * The callback, when given, gets the fetched user or the error.
     */
    public void load(final ServiceCallback<LiveUser> callback) {
        new LiveUserManager().fetchMyProfile(new Callback<LiveUser>() {
            @Override
            public void onSuccess(LiveUser result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onFailure(new ResponseError(error.getTitle(), error.getCode(), error.getMessage()));
                }
            }
        });
    }
}
