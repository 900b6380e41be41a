package app.media;

/**
 * The token a social login returned, handed to AccountKitCallback.onSuccess.
 */
public class AccountKitResult {
    private final String token;

    public AccountKitResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
