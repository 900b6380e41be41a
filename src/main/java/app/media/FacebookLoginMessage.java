/*
 * Type 9 login notice taking id and handle from either a session or a user; the provider is the
 * session string or a fixed name.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public class FacebookLoginMessage extends ApiResponse {
    private String provider;

    public FacebookLoginMessage(SessionInfo s) {
        super(9);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.provider = s.getSession();
    }

    public FacebookLoginMessage(LiveUser u) {
        super(9);
        this.timestamp = u.getUserId();
        this.title = u.getHandle();
        this.provider = "facebook";
    }
}
