package app.media;

/**
 * Told by ChatSessionManager when the sticker packages have changed.
 */
public interface EmotionCallback {

    void onStickersChanged();
}
