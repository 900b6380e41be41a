package app.media;

/**
 * Event posted for a cast whose video is ready; the cast view shows it.
 */
public class VideoInfo {
}
