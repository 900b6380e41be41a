package app.media;

/**
 * The type of every service that ServiceRegistry builds by class name.
 */
public interface ServiceBase {
}
