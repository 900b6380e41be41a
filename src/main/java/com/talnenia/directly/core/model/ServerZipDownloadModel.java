package com.talnenia.directly.core.model;

/**
 * A zip resource the server offers for this app: package name, URL, version, and whether it is fetched only on demand.
 */
public class ServerZipDownloadModel {
    private String packageName;
    private String packageUrl;
    private String version;
    private boolean optional;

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

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
