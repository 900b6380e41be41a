/*
 * Plain holder for an instant message's sender, recipient, payload and a numeric type, filled from
 * an InstantMessage by fromInstantMessage and printed by toString.
 */
package app.media;

import java.util.Locale;

import app.media.InstantMessage;

import org.json.JSONObject;

public class InstantMessageData {
    private String from;
    private Object payload;
    private String to;
    private int type;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static InstantMessageData fromInstantMessage(InstantMessage im) {
        InstantMessageData d = new InstantMessageData();
        d.setFrom(im.getFrom());
        d.setTo(im.getTo());
        d.setPayload(im.getPayload());
        // The type comes from the payload's "t" key via optInt, which yields 0 when the key is
        // missing or not numeric; non-JSON payloads leave type at 0.
        if (im.getPayload() != null && im.getPayload() instanceof JSONObject) {
            d.setType(((JSONObject)im.getPayload()).optInt("t"));
        }
        return d;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d output free of locale-specific digit forms.
        return String.format(Locale.US, "InstantMessage: Type=%d From=%s To=%s Payload=%s", type, from, to, payload);
    }
}
