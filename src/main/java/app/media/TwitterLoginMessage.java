/*
 * Type 10 login notice taking id and handle from either a session or a user; the provider is the
 * session string or a fixed name.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public class TwitterLoginMessage extends ApiResponse {
    private String provider;

    public TwitterLoginMessage(SessionInfo s) {
        super(10);
        this.timestamp = s.getId();
        this.title = s.getHandle();
        this.provider = s.getSession();
    }

    public TwitterLoginMessage(LiveUser u) {
        super(10);
        this.timestamp = u.getUserId();
        this.title = u.getHandle();
        this.provider = "twitter";
    }
}
