/*
 * Type 14 message carrying a guest's user id and handle.
 */
package app.media;

public class ExtraMessage extends ApiResponse {
    public ExtraMessage(HostGuestInfo s) {
        super(14);
        this.timestamp = s.getGuestUserId();
        this.title = s.getGuestHandle();
    }
}
