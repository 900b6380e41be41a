/*
 * Names the first path segment of each REST module for Apis, which adds the slashes around
 * segments itself, so each uri is checked to carry none at either end.
 */
package com.talnenia.musically.network.config;

import java.io.Serializable;

/**
 * API modules <br/>
 *
 */
public enum Modules implements Serializable {
    MUSICAL("musicals"),
    USERS("users"),
    COMMENTS("comments"),
    CONFIG("config"),
    TRACKS("tracks"),
    TAGS("tags"),
    TIME("time"),
    SECURITY("security"),
    LIVES("lives");

    private final String uri;

    Modules(String uri) {
        // A failing constant makes enum initialization throw, so the class cannot be loaded.
        if (uri == null || uri.startsWith("/") || uri.endsWith("/")) {
            throw new IllegalArgumentException("uri must not be null or starts with / or ends with /");
        }
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
