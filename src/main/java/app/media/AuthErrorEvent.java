package app.media;

/**
 * Posted when the server answers 401 to a request other than login or register.
 */
public class AuthErrorEvent {
}
