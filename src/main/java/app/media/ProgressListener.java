package app.media;

/**
 * Told the playback position as it moves, and reset when playback starts over.
 */
public interface ProgressListener {

    void onPosition(int position);

    void reset();
}
