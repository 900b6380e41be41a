package app.media;

/**
 * Posted when the data behind a screen changed and it should refresh.
 */
public class RefreshEvent {
}
