/*
 * Two-method callback: onResult receives an error message string, and onCancel takes no arguments.
 */
package app.media;

public interface ShareResultCallback {
    void onResult(String errorMsg);

    void onCancel();
}
