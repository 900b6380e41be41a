/*
 * Reports a single success or failure result to the caller.
 */
package app.media;

public abstract class BooleanCallback {
    public abstract void onResult(boolean isSuccess);
}
