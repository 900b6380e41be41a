package app.media;

/**
 * One push as the long connection hands it to its dispatchers: the message it carries.
 */
class Packet {
    private final MessagePayload message;

    Packet(MessagePayload message) {
        this.message = message;
    }

    MessagePayload getMessage() {
        return message;
    }
}
