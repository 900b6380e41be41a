package app.media;

import net.torberen.mus.dto.ResponseDTO;

/**
 * A failed API call as callers see it: the server's error title, code and message, or a local
 * code for failures that never reached the server.
 */
public class ApiError {

    public static final String CODE_NETWORK = "-1";
    public static final String CODE_UNKNOWN = "-2";
    public static final String CODE_INVALID_PARAMS = "-3";

    private final String title;
    private final String code;
    private final String message;

    public ApiError(String title, String code, String message) {
        this.title = title;
        this.code = code;
        this.message = message;
    }

    /**
     * Takes the error title, code and message of a response that did not succeed.
     */
    public static ApiError fromResponse(ResponseDTO<?> response) {
        return new ApiError(response.getErrorTitle(), response.getErrorCode(), response.getErrorMsg());
    }

    public static ApiError networkError() {
        return new ApiError("", CODE_NETWORK, "network error");
    }

    public static ApiError unknownError() {
        return new ApiError("", CODE_UNKNOWN, "unknown error");
    }

    public static ApiError invalidParams() {
        return new ApiError("", CODE_INVALID_PARAMS, "invalid params");
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError{title='" + title + "', code='" + code + "', message='" + message + "'}";
    }
}
