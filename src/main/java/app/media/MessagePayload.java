/*
 * Parses an InstantMessageData into numeric id, content, JSON payload and type; the no-argument
 * form keeps id -1, empty content and DIRECT message type.
 */
package app.media;

import app.media.InstantMessage;

import org.json.JSONObject;

public class MessagePayload {
    private long id = -1L;
    private String content = "";
    private InstantMessage.MessageType messageType = InstantMessage.MessageType.DIRECT;
    private JSONObject payload;
    private int type;

    public MessagePayload() {
    }

    public MessagePayload(InstantMessageData data) {
        // The sender becomes the id with -1 as fallback; the payload cast throws
        // ClassCastException unless it is a JSONObject or null.
        this.id = StringUtils2.toLong(data.getFrom(), -1L);
        this.content = data.getTo();
        this.payload = (JSONObject)data.getPayload();
        this.type = data.getType();
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public int getType() {
        return this.type;
    }

    public long getId() {
        return this.id;
    }

    public boolean isSupported() {
        boolean supported = true;

        return supported;
    }
}
