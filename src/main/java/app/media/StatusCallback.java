/*
 * Callback for keyed on/off status changes and for text messages.
 */
package app.media;

public interface StatusCallback {
    void onStatusChanged(String key, boolean active);

    void onMessages(String... messages);
}
