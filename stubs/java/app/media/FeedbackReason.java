// Stand-in for the ad SDK's FeedbackReason: the reasons a user gives for hiding an ad (values are stand-ins: 1, 2, 3 in menu order).
package app.media;

public class FeedbackReason {
    /** The ad is not relevant to the user. */
    public static final int NOT_RELEVANT = 1;
    /** The user has seen this ad already. */
    public static final int SEEN = 2;
    /** The ad is inappropriate. */
    public static final int INAPPROPRIATE = 3;

    private FeedbackReason() {
    }
}
