package app.media;

/**
 * Makes the messenger connections; each call opens a new one.
 */
public class MessengerClientFactory {

    public MessengerClient create(String url, String appId, String userId, String token,
                                  MessengerClient.MessengerListener listener) {
        return new MessengerClient(url, appId, userId, token, listener);
    }
}
