package app.media;

/**
 * Callback that receives a string result
 */
public interface StringCallback {
    /**
     * Called once with the string result of an operation.
     */
    void onResult(String result);
}
