/*
 * Type 1 join event storing a user's id, handle, broadcast flag and channel id.
 */
package app.media;

public class JoinMessage extends ApiResponse {
    public JoinMessage(UserSummary s) {
        super(1);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.cached = s.isGoToBroadcast();
        this.errorCode = s.getChannelId();
    }
}
