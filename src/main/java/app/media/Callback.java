package app.media;

import android.util.Log;

/**
 * Result of a live API call: the value on success, or the ApiError. A failure reaches onError,
 * which hands it to onFailure; override either one. By default a failure is only logged.
 */
public abstract class Callback<T> {

    public abstract void onSuccess(T result);

    public void onError(ApiError error) {
        onFailure(error);
    }

    public void onFailure(ApiError error) {
        Log.w("Callback", "request failed: " + error);
    }
}
