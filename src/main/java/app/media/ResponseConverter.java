package app.media;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Turns a raw server response into a ResponseDTO of T and hands it to the result listener. A
 * listener that is an UploadCallback also hears the progress a subclass publishes.
 */
public abstract class ResponseConverter<T> {

    protected final ResultListener<ResponseDTO<T>> resultListener;

    public ResponseConverter(ResultListener<ResponseDTO<T>> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Returns the converted response, a ResponseDTO of T.
     */
    protected abstract Object convertResponse(Object response);

    /**
     * Converts the response and delivers the result. A null listener drops it.
     */
    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        ResponseDTO<T> result = (ResponseDTO<T>) convertResponse(response);
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    /**
     * A new response carrying the success flag and error fields of the given one, with no result.
     */
    protected ResponseDTO<T> createResponse(ResponseDTO<?> response) {
        ResponseDTO<T> result = new ResponseDTO<T>();
        result.setSuccess(response.isSuccess());
        result.setErrorCode(response.getErrorCode());
        result.setErrorMsg(response.getErrorMsg());
        result.setErrorTitle(response.getErrorTitle());
        return result;
    }

    protected void publishProgress(int current, int total, double progress) {
        if (resultListener instanceof UploadCallback) {
            ((UploadCallback<ResponseDTO<T>>) resultListener).onProgress(current, total, progress);
        }
    }
}
