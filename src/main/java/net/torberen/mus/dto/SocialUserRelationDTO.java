/*
 * Serializable pairing of a SocialUserDTO with a UserBasicDTO; the two references are set
 * independently, and either may stay null.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class SocialUserRelationDTO implements Serializable {
    private SocialUserDTO socialUser;
    private UserBasicDTO userBasic;

    public UserBasicDTO getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasicDTO userBasic) {
        this.userBasic = userBasic;
    }

    public SocialUserDTO getSocialUser() {
        return socialUser;
    }

    public void setSocialUser(SocialUserDTO socialUser) {
        this.socialUser = socialUser;
    }
}
