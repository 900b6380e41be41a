/*
 * Type 0 response describing a user's state in a live: identity and label from a LiveUser or a
 * comment payload, plus muted, blocked, followed, admin and host flags.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public class UserStateMessage extends ApiResponse {
    private String label;
    private boolean muted;
    private boolean blocked;
    private boolean followed;
    private boolean admin;
    private boolean host;

    public UserStateMessage(LiveUser u, String label) {
        super(0);
        // A null user leaves every field at its default, including the label.
        if (u != null) {
            this.timestamp = u.getUserId();
            this.title = u.getHandle();
            this.label = label;
        }
    }

    /**
     * Here the comment text becomes the label, isImportant sets host and isFeatured sets admin;
     * host has no setter, so only this constructor sets it.
     */
    public UserStateMessage(CommentPayload s) {
        super(0);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.label = s.getText();
        this.cached = s.isGoToBroadcast();
        this.errorCode = s.getChannelId();
        this.host = s.isImportant();
        this.admin = s.isFeatured();
    }

    public String getLabel() {
        return label;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isHost() {
        return host;
    }
}
