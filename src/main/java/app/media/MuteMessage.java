/*
 * Type 11 notice with a user's id, handle and session string.
 */
package app.media;

public class MuteMessage extends ApiResponse {
    private String provider;

    public MuteMessage(SessionInfo s) {
        super(11);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.provider = s.getSession();
    }
}
