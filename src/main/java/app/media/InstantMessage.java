package app.media;

/**
 * One message delivered by the messenger connection: sender, the direct channel or topic it was
 * sent to, and its payload (a JSONObject for the app's messages).
 */
public class InstantMessage {

    public enum MessageType {
        DIRECT,
        TOPIC
    }

    private final MessageType messageType;
    private final String from;
    private final String to;
    private final Object payload;

    public InstantMessage(MessageType messageType, String from, String to, Object payload) {
        this.messageType = messageType;
        this.from = from;
        this.to = to;
        this.payload = payload;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "InstantMessage{type=" + messageType + ", from=" + from + ", to=" + to + ", payload=" + payload + "}";
    }
}
