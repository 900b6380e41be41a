/*
 * Serializable holder of two strings, a build version and a secondary key, which callers can only
 * read; its constructor is package-private, so instances come from this package.
 */
package com.talnenia.common.security;

import java.io.Serializable;

public class SecurityGuardInfo implements Serializable {
    private String buildVersion;
    private String secondaryKey;

    SecurityGuardInfo() {
    }

    public String getBuildVersion() {
        return this.buildVersion;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }

    public String toString() {
        return "SecurityGuardInfo{buildVersion='" + this.buildVersion + '\'' + ", secondaryKey='" + this.secondaryKey + '\'' + '}';
    }
}
