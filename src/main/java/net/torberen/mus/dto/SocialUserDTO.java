/*
 * Describes a user as seen through an external social account: display name, icon, the social
 * string, that account's string id and screen name, a raw string, and a numeric socialUserId. It
 * is Serializable without a declared serialVersionUID. The JVM therefore computes one from the
 * class's structure, and changing fields can make previously serialized copies unreadable.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialUserDTO implements Serializable {
    private String icon;
    private String name;
    /**
     * Held as an opaque string; nothing in this class parses it.
     */
    private String raw;
    private String social;
    /**
     * Two identifiers exist side by side: socialId is a string, and socialUserId is a primitive
     * long that reads 0 when unset.
     */
    private String socialId;
    private String socialScreenName;
    private long socialUserId;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getRaw() {
        return raw;
    }

    public String getSocial() {
        return social;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialScreenName() {
        return socialScreenName;
    }

    public long getSocialUserId() {
        return socialUserId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialScreenName(String socialScreenName) {
        this.socialScreenName = socialScreenName;
    }

    public void setSocialUserId(long socialUserId) {
        this.socialUserId = socialUserId;
    }
}
