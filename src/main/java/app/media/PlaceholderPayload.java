/*
 * A message payload that adds no fields or checks of its own to MessagePayload.
 */
package app.media;

public class PlaceholderPayload extends MessagePayload {
    public PlaceholderPayload(InstantMessageData imData) {
        super(imData);
    }
}
