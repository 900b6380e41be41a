package app.media;

/**
 * Width, height and rotation of a video source.
 */
public interface Counter {
    int getWidth();

    int getHeight();

    int getRotation();
}
