/*
 * Carries one user's settings as a JSON-mapped bean: Jackson fills it through the setters and
 * ignores properties it doesn't know, and toString renders every field. Every field is a wrapper
 * type or String, so each one stays null unless the input supplies it, which lets callers tell an
 * unset value from false or 0.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSettingDTO implements Serializable{
    /**
     * Unlike the primitives in UserRelations, these wrapper types keep null as a separate state.
     * Unboxing a getter result such as getSecret() into a boolean throws NullPointerException when
     * the field was never set.
     */
    private Long userId;
    private Boolean secret;
    private Boolean duet;
    private Boolean hideLocation;
    private Boolean privateChat;
    private String directAccount;
    private Integer policyVersion;
    private String countryCode;
    private String languageCode;
    private String timeZone;
    /**
     * Birth year and day are stored as raw strings, with no parsing or format check, so any text
     * the input sends is kept exactly as received.
     */
    private String birthYear;
    private String birthDay;

    public String getBirthDay() {
        return birthDay;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDirectAccount() {
        return directAccount;
    }

    public Boolean getDuet() {
        return duet;
    }

    public Boolean getHideLocation() {
        return hideLocation;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public Integer getPolicyVersion() {
        return policyVersion;
    }

    public Boolean getPrivateChat() {
        return privateChat;
    }

    public Boolean getSecret() {
        return secret;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Long getUserId() {
        return userId;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDirectAccount(String directAccount) {
        this.directAccount = directAccount;
    }

    public void setDuet(Boolean duet) {
        this.duet = duet;
    }

    public void setHideLocation(Boolean hideLocation) {
        this.hideLocation = hideLocation;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setPolicyVersion(Integer policyVersion) {
        this.policyVersion = policyVersion;
    }

    public void setPrivateChat(Boolean privateChat) {
        this.privateChat = privateChat;
    }

    public void setSecret(Boolean secret) {
        this.secret = secret;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the other fields are not. A null string
        // still prints inside the quotes, so an unset countryCode gives countryCode='null', while
        // a null Boolean gives duet=null.
        return "UserSettingDTO{" +
                "userId=" + userId +
                ", secret=" + secret +
                ", duet=" + duet +
                ", hideLocation=" + hideLocation +
                ", privateChat=" + privateChat +
                ", directAccount='" + directAccount + '\'' +
                ", policyVersion=" + policyVersion +
                ", countryCode='" + countryCode + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", birthYear='" + birthYear + '\'' +
                ", birthDay='" + birthDay + '\'' +
                '}';
    }
}
