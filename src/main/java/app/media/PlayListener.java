/*
 * Callbacks from LivePlayer: onStart when rendering begins, onStop when playback stops.
 */
package app.media;

public interface PlayListener {
    void onStart(long liveId);

    void onPause(long liveId);

    void onStop(long liveId);
}
