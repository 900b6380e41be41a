/*
 * Unchecked exception that carries a numeric response code and an optional response text, read
 * back through getters and printed by toString.
 */
package com.talnenia.musically.network.error;

/**
 * 网络请求异常
 */
public class NetworkError extends RuntimeException {

    int responseCode;

    String response;

    /**
     * Leaves the response null and sets no cause.
     */
    public NetworkError(int responseCode) {
        this(responseCode, null);
    }

    public NetworkError(int responseCode, String response) {
        this.responseCode = responseCode;
        this.response = response;
    }

    /**
     * The only constructor that records a cause; it hands the cause to RuntimeException so stack
     * traces chain it.
     */
    public NetworkError(int responseCode, String response, Throwable e) {
        super(e);
        this.responseCode = responseCode;
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NetworkError{");
        sb.append("responseCode=").append(responseCode);
        // A null response prints as 'null' inside the quotes, because StringBuilder appends null
        // as the text null.
        sb.append(", response='").append(response).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
