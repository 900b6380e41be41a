/*
 * A serializable base for a navigation result that yields a base URL and a path; subclasses store
 * the host and the path themselves.
 */
package com.talnenia.musically.network.navigate;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class BaseNavigateResult implements Serializable {
    public abstract String getPath();

    public abstract void setPath(String path);

    public abstract void setHost(String host);

    public abstract String getBaseUrl();

    /**
     * Returns true when result is null, or when either the base URL or the path is null or empty.
     */
    public static boolean isInvalid(BaseNavigateResult result) {
        return result == null || TextUtils.isEmpty(result.getBaseUrl()) || TextUtils.isEmpty(result.getPath());
    }
}
