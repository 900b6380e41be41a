/*
 * Keeps a host and a path, and builds the base URL from the host only when getBaseUrl is asked for
 * it. A non-empty host gives an https URL; a null or empty host gives the API host.
 */
package com.talnenia.musically.network.navigate;

import android.text.TextUtils;

import app.media.AppHostConfig;
import app.media.HostWhitelist;

public class DiscoverNavigateResult extends BaseNavigateResult {
    private String path;
    private String host;


    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String getBaseUrl() {
        // A null or empty host falls back to the API host instead of building a URL.
        String baseUrl;
        if (TextUtils.isEmpty(host)) {
            baseUrl = AppHostConfig.getApiHost();
        } else {
            HostWhitelist.getInstance().addHost(host);
            baseUrl = "https://" + host;
        }
        return baseUrl;
    }
}
