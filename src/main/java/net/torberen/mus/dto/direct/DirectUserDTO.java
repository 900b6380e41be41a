/*
 * Holds a user's direct account data as a Jackson-mapped bean. The name setter normalizes case,
 * and toString masks the password so the object can be printed without showing it.
 */
package net.torberen.mus.dto.direct;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectUserDTO implements Serializable {
    private Long userId;
    private String name;
    private String directAccount;
    private String icon;
    private String nickName;
    private String directPassword;

    public String getDirectAccount() {
        return directAccount;
    }

    public String getDirectPassword() {
        return directPassword;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setDirectAccount(String directAccount) {
        this.directAccount = directAccount;
    }

    public void setDirectPassword(String directPassword) {
        this.directPassword = directPassword;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        // Only non-blank names are lowercased, using the default locale; null, empty and
        // whitespace-only values are stored unchanged. For example, "Alice" becomes "alice", while
        // "  " stays "  ". Jackson fills the field through this setter, so JSON input is
        // lowercased the same way.
        this.name = StringUtils.isNotBlank(name) ? name.toLowerCase() : name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DirectUserDTO{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", directAccount='" + directAccount + '\'' +
                ", directPassword=" + (directPassword == null ? "null" : "'******'") +
                ", icon='" + icon + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
