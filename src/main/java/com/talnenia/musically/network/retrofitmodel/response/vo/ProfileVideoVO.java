package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * The signed upload of a profile video: the HTTP method and headers to use, the endpoint and
 * resource path to upload to, and the virtual URI the video gets once uploaded.
 */
public class ProfileVideoVO implements Serializable {
    private String method;
    private Map<String, String> headers;
    private String endpoint;
    private String resourcePath;
    private String iconVirtualURI;

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getIconVirtualURI() {
        return iconVirtualURI;
    }
}
