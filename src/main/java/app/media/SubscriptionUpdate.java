package app.media;

import java.util.Arrays;

/**
 * The direct channels and topics the messenger server confirmed on registration.
 */
public class SubscriptionUpdate {
    public final String[] directs;
    public final String[] topics;

    public SubscriptionUpdate(String[] directs, String[] topics) {
        this.directs = directs;
        this.topics = topics;
    }

    @Override
    public String toString() {
        return "SubscriptionUpdate{directs=" + Arrays.toString(directs) + ", topics=" + Arrays.toString(topics) + "}";
    }
}
