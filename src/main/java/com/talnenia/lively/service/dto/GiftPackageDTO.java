package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A gift's art package: its name, version and the zip to download.
 */
public class GiftPackageDTO implements Serializable {
    private String packageName;
    private String packageUrl;
    private String version;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GiftPackageDTO{packageName=" + packageName + ", version=" + version + ", packageUrl=" + packageUrl + "}";
    }
}
