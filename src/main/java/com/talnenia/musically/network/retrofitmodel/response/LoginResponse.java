/*
 * Serializable holder for a login reply: a user profile object, a registered flag and a verify URL
 * string, each with a plain accessor and no checks. The object fields start as null and the flag
 * as false until a setter is called.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    private UserProfileVO userProfile;

    private boolean registered;

    private String loginVerifyUrl;

    public UserProfileVO getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileVO userProfile) {
        this.userProfile = userProfile;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getLoginVerifyUrl() {
        return loginVerifyUrl;
    }

    public void setLoginVerifyUrl(String loginVerifyUrl) {
        this.loginVerifyUrl = loginVerifyUrl;
    }
}
