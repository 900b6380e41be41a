package app.media;

/**
 * Receives the outcome of a Social.authorize flow: onStart when the login screen opens, then
 * onSuccess with the token or onError.
 */
public interface AccountKitCallback {
    void onStart();

    void onSuccess(AccountKitResult result);

    void onError(Throwable throwable);
}
