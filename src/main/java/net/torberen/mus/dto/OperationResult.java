/*
 * Wraps an operation's outcome: a typed payload, success and exists flags, and a string-to-string
 * map of extra properties. Both flags are false until set. getExtProps creates the map on first
 * read, so callers can add entries to the returned map without checking for null.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationResult<T> implements Serializable {
    private static final long serialVersionUID = -8859846345007509623L;

    private T data;
    private Map<String, String> extProps;
    private boolean exists;
    private boolean success;

    public T getData() {
        return data;
    }

    /**
     * Creates and keeps an empty HashMap on the first call, so every later call returns that same
     * map. After setExtProps(null), the next call creates a fresh map.
     */
    public Map<String, String> getExtProps() {
        if (extProps == null) {
            extProps = new HashMap<>();
        }
        return extProps;
    }

    public boolean isExists() {
        return exists;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setExtProps(Map<String, String> extProps) {
        this.extProps = extProps;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads extProps from the field directly, so it prints null if getExtProps has never been
     * called.
     */
    @Override
    public String toString() {
        return "OperationResult{" +
                "exists=" + exists +
                ", success=" + success +
                ", extProps=" + extProps +
                ", data=" + data +
                '}';
    }
}
