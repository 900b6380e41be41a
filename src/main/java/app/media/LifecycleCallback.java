/*
 * Callback pair, each taking no arguments, for cancellation and for release.
 */
package app.media;

public interface LifecycleCallback {

    void onCancel();

    void onRelease();
}
