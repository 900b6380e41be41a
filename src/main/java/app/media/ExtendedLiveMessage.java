/*
 * Type 8 message storing a user summary's id, handle, image, channel id and two flags in the
 * generic fields.
 */
package app.media;

public class ExtendedLiveMessage extends ApiResponse {
    public ExtendedLiveMessage(UserSummary s) {
        super(8);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.message = s.getImage();
        this.cached = s.isGoToBroadcast();
        this.errorCode = s.getChannelId();
        this.success = s.isFeatured();
    }
}
