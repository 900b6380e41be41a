package app.media;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push channel's binding of this device: the account it delivers to and the tags it filters
 * on. Binding another user replaces the previous binding.
 */
public class PushTagManager {

    private static final PushTagManager instance = new PushTagManager();

    private String userId;
    private String deviceId;
    private String appId;
    private final Set<String> tags = new LinkedHashSet<String>();

    public static PushTagManager getInstance() {
        return instance;
    }

    public synchronized void bindUser(String userId, String deviceId, String appId) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.appId = appId;
    }

    /**
     * Adds the first tags, then removes the second ones; either array may be null.
     */
    public synchronized void setTags(String[] added, String[] removed) {
        if (added != null) {
            Collections.addAll(tags, added);
        }
        if (removed != null) {
            for (String tag : removed) {
                tags.remove(tag);
            }
        }
    }
}
