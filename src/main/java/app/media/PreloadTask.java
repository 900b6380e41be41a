/*
 * A Runnable preload job that can be cancelled and is keyed by its file name.
 */
package app.media;

public interface PreloadTask extends Runnable {

    public void cancel();

    public String getFileName();
}
