package app.media;

/**
 * Callback of the live API services; failures not overridden are logged by Callback.
 */
public abstract class ApiCallback<T> extends Callback<T> {
}
