package app.media;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Turns a request's ResponseDTO into a Callback result: the payload on success, the response's
 * error otherwise, and the exception's message on a transport failure. A null response reaches
 * neither method.
 */
public class ApiCallbackAdapter<T> implements RequestCallback<ResponseDTO<T>> {

    private final Callback<T> callback;

    public ApiCallbackAdapter(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseDTO<T> result) {
        if (result != null) {
            if (result.isSuccess()) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(ApiError.fromResponse(result));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(new ApiError("", "", e.getMessage()));
    }
}
