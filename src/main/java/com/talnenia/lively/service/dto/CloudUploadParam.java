/*
 * Plain serializable bean with getters and setters that describe an HTTP call: endpoint, method,
 * header and parameter maps, content length, MD5 string, a presigned URL and a resource path. It
 * has no logic of its own, and Jackson skips unknown JSON properties when binding it, so extra
 * fields in the input do not break deserialization.
 */
package com.talnenia.lively.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.net.URL;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudUploadParam implements Serializable {
    private String endpoint;


    /**
     * Headers and parameters are Object-valued maps; the getters return the stored map itself, so
     * changes made through a getter's result change this object.
     */
    private Map<String, Object> headers;
    /**
     * Length is a boxed Long, so it stays null when missing from the JSON, unlike the primitive
     * value in BoardGiftsDTO.
     */
    private Long length;
    private String md5;
    private String method;
    private Map<String, Object> parameters;
    /**
     * Because this is a java.net.URL, Jackson must parse the JSON string as a URL while binding,
     * and a malformed string fails deserialization.
     */
    private URL presignedUrl;
    private String resourcePath;

    public String getEndpoint() {
        return endpoint;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Long getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public URL getPresignedUrl() {
        return presignedUrl;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public void setPresignedUrl(URL presignedUrl) {
        this.presignedUrl = presignedUrl;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
