/*
 * User event tagged type 7, built from another response, a GiftInfo or a LiveUser together with a
 * label; only the GiftInfo form marks it as a gift.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public class UserMessage extends ApiResponse {
    private String label;
    private boolean gift;

    public UserMessage(ApiResponse user, String label) {
        super(7);
        this.timestamp = user.getTimestamp();
        this.title = user.getTitle();
        this.label = label;
        this.cached = user.isCached();
        this.errorCode = user.getErrorCode();
    }

    public UserMessage(GiftInfo info, String label) {
        super(7);
        this.timestamp = info.timestamp;
        this.title = info.title;
        this.message = info.message;
        this.label = label;
        this.success = info.success;
        this.gift = true;
    }

    public UserMessage(LiveUser u, String label) {
        super(7);
        this.timestamp = u.getUserId();
        this.title = u.getHandle();
        this.label = label;
    }

    public String getDisplayLabel() {
        // A blank label shows as gift and any other is quoted: label Rose gives "Rose" with the
        // quotes.
        return StringUtils2.isBlank(label) ? "gift" : "\"" + label + "\"";
    }

    public boolean isGift() {
        return gift;
    }
}
