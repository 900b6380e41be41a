package app.media;

/**
 * Told by the login and signup handlers when a login starts and how it failed: by error code or
 * by message.
 */
public interface LoginActionListener {

    void onLoginStart();

    void onLoginError(int errorCode);

    void onLoginError(String errorMessage);

    void onLoginSuccess();
}
