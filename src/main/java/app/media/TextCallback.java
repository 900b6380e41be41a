package app.media;

/**
 * Receives the text a sign-in flow produces, such as the linked account name (null when there is
 * none), and hears when the flow's page closes.
 */
public interface TextCallback {
    void onText(String text);

    void onClose();
}
