/*
 * Reads a handle and a session string from a message payload; both default to an empty string and
 * both must be non-blank for the message to be supported.
 */
package app.media;

public class SessionInfo extends MessagePayload {
    private String handle;
    private String session;

    public SessionInfo(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        handle = getPayload().optString("hdl", "");
        session = getPayload().optString("s", "");
    }

    public String getHandle() {
        return handle;
    }

    public String getSession() {
        return session;
    }

    @Override
    public boolean isSupported() {
        // For example, a handle with an empty "s" value makes the message unsupported.
        return StringUtils2.isNotBlank(handle) && StringUtils2.isNotBlank(session);
    }
}
