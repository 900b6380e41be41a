package com.talnenia.directly.core.model;

import java.util.Map;

/**
 * A server command: its code (category * 1000 + action), the version it brings the cursor to, the version before it, and its parameters.
 */
public class ChatCommand {
    private int code;
    private int businessType;
    private long version;
    private long previousVersion;
    private Map<String, Object> params;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(long previousVersion) {
        this.previousVersion = previousVersion;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
