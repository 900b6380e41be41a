package com.talnenia.musically.callback;

import android.util.Log;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import app.media.SimpleSubscriber;
import app.media.UserMapper;

/**
 * Receives a user profile answer. A successful answer with a profile is turned into a User, saved
 * locally and passed to onProfileLoaded; any other answer goes to onProfileError.
 */
public class UserProfileCallback extends SimpleSubscriber<MusResponse<UserProfileVO>> {

    private static final String TAG = "UserProfileCallback";

    @Override
    public void onNext(MusResponse<UserProfileVO> response) {
        User user = response != null && response.isSuccess() && response.getResult() != null
                ? UserMapper.toUserProfile(response.getResult()) : null;
        if (user != null) {
            onProfileLoaded(user);
        } else {
            onProfileError(response);
        }
    }

    public void onProfileLoaded(User user) {
        ServiceLocator.getMusicalService().updateUser(user);
    }

    public void onProfileError(MusResponse response) {
        Log.w(TAG, "profile not loaded: " + (response == null ? null : response.getErrorMsg()));
    }
}
