package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import java.io.Serializable;
import java.util.Map;

/**
 * The answer to a sign-up: the new user's profile, or the wizard of further checks (SignUpVerifier)
 * when the server asks for one.
 */
public class RegisterResponse implements Serializable {
    private UserProfileVO userProfile;
    private Map<String, Object> wizard;

    public UserProfileVO getUserProfile() {
        return userProfile;
    }

    public Map<String, Object> getWizard() {
        return wizard;
    }
}
