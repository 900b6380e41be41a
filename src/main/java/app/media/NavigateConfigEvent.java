package app.media;

/**
 * Posted once the navigate config of a logged-in user is stored, so listeners read the new values.
 */
public class NavigateConfigEvent {
}
