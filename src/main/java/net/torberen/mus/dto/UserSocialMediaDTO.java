/*
 * A plain Jackson-mapped bean that pairs a user id with a social media id, a social uid, a media
 * name and an SDKObj string, with only accessors and a toString. Unknown JSON properties are
 * ignored, and any property absent from the input leaves its field null.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSocialMediaDTO implements Serializable {
    private Long userId;
    private String socialUid;
    private String mediaName;
    private String SDKObj;
    private Long socialMediaId;

    public String getMediaName() {
        return mediaName;
    }

    public String getSDKObj() {
        return SDKObj;
    }

    public Long getSocialMediaId() {
        return socialMediaId;
    }

    public String getSocialUid() {
        return socialUid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setSDKObj(String SDKObj) {
        this.SDKObj = SDKObj;
    }

    public void setSocialMediaId(Long socialMediaId) {
        this.socialMediaId = socialMediaId;
    }

    public void setSocialUid(String socialUid) {
        this.socialUid = socialUid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // socialMediaId is left out of this output, so two instances that differ only in that
        // field print the same text.
        return "UserSocialMediaDTO [userId=" + userId + ", socialUid=" + socialUid + ", mediaName=" + mediaName
                + ", SDKObj=" + SDKObj + "]";
    }
}
