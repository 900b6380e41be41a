/*
 * Request body pairing an auth URL with a credentials string; both start null and are stored
 * exactly as given, with no validation or encoding here.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

public class SmsAuthBody {

    private String authUrl;
    private String credentials;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }
}
