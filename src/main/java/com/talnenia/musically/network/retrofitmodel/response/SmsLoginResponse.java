/*
 * Carries a user profile, a login flag and a verify token as a plain value object, with accessors
 * and a text dump.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import java.io.Serializable;

public class SmsLoginResponse implements Serializable {

    private UserProfileVO userProfile;
    /**
     * Primitive, so it reads false when never set; only userProfile and verifyToken can be null.
     */
    private boolean login;
    private String verifyToken;
    public UserProfileVO getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileVO userProfile) {
        this.userProfile = userProfile;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    @Override
    public String toString() {
        // userProfile is printed through its own toString.
        return "SmsLoginResponse{" +
                "userProfile=" + userProfile +
                ", login=" + login +
                ", verifyToken='" + verifyToken + '\'' +
                '}';
    }
}
