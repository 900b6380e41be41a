/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package app.media;

public interface LiveResultCallback<T> {

    void onResult(T data);

}
