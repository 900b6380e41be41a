/*
 * A mutable host and path pair. The empty constructor leaves both null for later setters; the
 * other constructor sets both at once.
 */
package com.talnenia.musically.network.navigate.model;

import java.io.Serializable;

public class NavigatorModel implements Serializable {
    private String host;
    private String path;

    public NavigatorModel() {
    }

    public NavigatorModel(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Prints each field on its own line between brackets, and null fields print as "null". For
     * example, host "h" with no path gives "[\nhost:h\npath:null\n]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        sb.append("host:").append(host).append("\n");
        sb.append("path:").append(path).append("\n");
        sb.append("]");
        return sb.toString();
    }

}
