/*
 * Type 4 system message pairing a given text with a sender name read from localized resources at
 * construction, so resources must be available then.
 */
package app.media;

import com.talnenia.lively.R;

public class SystemNotice extends SystemMessage {
    private String text;
    private String sender;

    public SystemNotice(String text) {
        super(4);
        this.text = text;
        this.sender = EnvironmentConfig.getResources().getString(R.string.live_system);
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }
}
