package app.media;

/**
 * Width, height and rotation of a video source.
 */
public interface VideoInfo2 {
    int getWidth();

    int getHeight();

    int getRotation();
}
