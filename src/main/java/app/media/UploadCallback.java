package app.media;

/**
 * Hears an upload: its progress, then its server response. onResult hands the response to
 * onSuccess, so a caller overrides whichever of the two it likes.
 */
public abstract class UploadCallback<T> implements ResultListener<T> {

    /**
     * @param current  the step (or bytes) done so far
     * @param total    the number of steps (or bytes)
     * @param progress the fraction done, 0 to 1
     */
    public abstract void onProgress(int current, int total, double progress);

    @Override
    public void onResult(T result) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
    }
}
