/*
 * Carries the data for binding a device to a user: device type and token, provider, app version,
 * an extra property string and an active flag. It is a plain Jackson bean that does not implement
 * Serializable. Its toString lists every field.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindDeviceDTO {
    private String appVersion;
    private boolean actived;
    private String deviceToken;
    private String deviceType;
    private String extProp;
    private String provider;
    private String userId;

    /**
     * The getter is named get rather than is, and Jackson still maps it to the property actived,
     * matching setActived.
     */
    public boolean getActived() {
        return actived;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExtProp() {
        return extProp;
    }

    public String getProvider() {
        return provider;
    }

    public String getUserId() {
        return userId;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtProp(String extProp) {
        this.extProp = extProp;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fields appear in a fixed order that differs from the declaration order. Each value, the
     * boolean included, is wrapped in single quotes, and a null String prints as 'null'. For
     * example: BindDeviceDTO{deviceType='ios', deviceToken='null', ..., actived='false', ...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BindDeviceDTO{");
        sb.append("deviceType='").append(deviceType).append('\'');
        sb.append(", deviceToken='").append(deviceToken).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", provider='").append(provider).append('\'');
        sb.append(", actived='").append(actived).append('\'');
        sb.append(", appVersion='").append(appVersion).append('\'');
        sb.append(", extProp='").append(extProp).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
