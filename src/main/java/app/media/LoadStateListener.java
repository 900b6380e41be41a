package app.media;

/**
 * Listener that is told when the loading condition changed.
 */
public interface LoadStateListener {
    /**
     * loading is true while a load runs and false once it stops.
     */
    void onLoadingChanged(boolean loading);

    void onLoadComplete();
}
