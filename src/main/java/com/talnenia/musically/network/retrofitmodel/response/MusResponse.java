/*
 * Carries one server reply: an error code, message and title, separate success and fail flags, a
 * result of caller-chosen type T, a timestamp, a fallback flag, ad items and a PostMusicalErr.
 * copyBasic builds a new envelope from an existing one, so a caller can rewrap a reply under
 * another result type. getPostMusicalErr hands out a PostMusicalErr even after a null has been
 * set.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

import net.torberen.mus.dto.AdvItemDTO;
import net.torberen.mus.dto.PostMusicalErr;

/**
 * Java serialization of an instance also writes result, so whatever object is placed there must
 * itself be serializable or writing fails.
 */
public class MusResponse<T> implements Serializable {
    private String errorCode;
    private String errorMsg;
    private String errorTitle;
    private boolean success;
    /**
     * Set on its own; nothing here keeps it the inverse of success.
     */
    private boolean fail;
    private T result;
    private long timestamp;
    private boolean fallback;
    private List<AdvItemDTO> advItems;
    /**
     * Never null through the getter, as in ResponseDTO.
     */
    private PostMusicalErr postMusicalErr = new PostMusicalErr();


    /**
     * Copies only the message, code, success, timestamp and title. Fail, fallback, result,
     * advItems and postMusicalErr keep their defaults: false, null, and a fresh PostMusicalErr.
     * The raw parameter lets a response of any result type be copied.
     */
    public static <T> MusResponse<T> copyBasic(MusResponse response) {
        MusResponse<T> musResponse = new MusResponse<>();
        musResponse.setErrorMsg(response.getErrorMsg());
        musResponse.setErrorCode(response.getErrorCode());
        musResponse.setSuccess(response.isSuccess());
        musResponse.setTimestamp(response.getTimestamp());
        musResponse.setErrorTitle(response.getErrorTitle());
        return musResponse;
    }

    public PostMusicalErr getPostMusicalErr() {
        if (postMusicalErr == null) {
            postMusicalErr = new PostMusicalErr();
        }
        return postMusicalErr;
    }

    public void setPostMusicalErr(PostMusicalErr postMusicalErr) {
        this.postMusicalErr = postMusicalErr;
    }

    public List<AdvItemDTO> getAdvItems() {
        return advItems;
    }

    public void setAdvItems(List<AdvItemDTO> advItems) {
        this.advItems = advItems;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }


}
