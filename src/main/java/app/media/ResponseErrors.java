/*
 * Detects token-invalid error codes and posts the failing response on the default AppEventBus.
 * isTokenInvalid matches exactly four codes and is false for null; both reportError overloads
 * apply the same test to their two response types and ignore successful responses.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

public class ResponseErrors {
    public static boolean isTokenInvalid(String errorCode) {
        return "55001".equals(errorCode) ||
                "55002".equals(errorCode) ||
                "55003".equals(errorCode) ||
                "55005".equals(errorCode);
    }

    public static void reportError(MusResponse response) {
        if (!response.isSuccess() && isTokenInvalid(response.getErrorCode())) {
            AppEventBus.getDefault().post(response);
        }
    }

    public static void reportError(ResponseDTO response) {
        if (!response.isSuccess() && isTokenInvalid(response.getErrorCode())) {
            AppEventBus.getDefault().post(response);
        }
    }
}
