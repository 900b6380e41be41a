/*
 * Single-method callback that receives an Exception.
 */
package app.media;

public interface ErrorListener {
    void onError(Exception e);
}
