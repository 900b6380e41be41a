/*
 * Type 13 follow event copying a user summary into the generic fields; the getters read them back:
 * title as nickname, message as icon, success as featured.
 */
package app.media;

public class FollowMessage extends ApiResponse {
    public FollowMessage(UserSummary s) {
        super(13);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.message = s.getImage();
        this.success = s.isFeatured();
        this.cached = s.isGoToBroadcast();
        this.cached = s.isGoToBroadcast();
        this.errorCode = s.getChannelId();
    }

    public String getNickName() {
        return this.title;
    }

    public String getUserIcon() {
        return this.message;
    }

    public boolean isFeatured() {
        return this.success;
    }
}
