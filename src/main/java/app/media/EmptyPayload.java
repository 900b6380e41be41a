/*
 * A message payload that reads no fields of its own beyond what the MessagePayload constructor
 * handles.
 */
package app.media;

public class EmptyPayload extends MessagePayload {
    public EmptyPayload(InstantMessageData imData) {
        super(imData);
    }
}
