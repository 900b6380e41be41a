package app.media;

/**
 * The dispatcher the live module adds to Messenger while a user is logged in: each message and
 * subscription change that reaches it is posted on GreenrobotEventBus for the live screens.
 */
public final class LoginInfoProvider {

    private static final MessageDispatcher loginInfo = new MessageDispatcher() {
        @Override
        public void onSubscriptionChanged(SubscriptionUpdate update) {
            GreenrobotEventBus.getInstance().post(update);
        }

        @Override
        public void onMessage(InstantMessage message) {
            GreenrobotEventBus.getInstance().post(message);
        }
    };

    private LoginInfoProvider() {
    }

    public static MessageDispatcher getLoginInfo() {
        return loginInfo;
    }
}
