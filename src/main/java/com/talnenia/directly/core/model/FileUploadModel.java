package com.talnenia.directly.core.model;

import java.util.Map;

/**
 * Upload ticket: md5 and length go to the signing request; the server answers with the presigned URL, the headers to send with it and the resource path of the stored file.
 */
public class FileUploadModel {
    private String md5;
    private long length;
    private String presignedUrl;
    private String resourcePath;
    private Map<String, Object> headers;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getPresignedUrl() {
        return presignedUrl;
    }

    public void setPresignedUrl(String presignedUrl) {
        this.presignedUrl = presignedUrl;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }
}
