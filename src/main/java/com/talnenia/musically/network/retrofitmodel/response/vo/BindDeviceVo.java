package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * The body that binds this device's push token to the account: the token, the device type, whether
 * it is active (1) and the app version, source and device details.
 */
public class BindDeviceVo implements Serializable {
    private String deviceToken;
    private String deviceType;
    private int actived;
    private String appVersion;
    private String source;
    private String extProp;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setExtProp(String extProp) {
        this.extProp = extProp;
    }
}
