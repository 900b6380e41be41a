package app.media;

import java.util.Collections;
import java.util.List;

/**
 * The answer to a PermissionRequest: which permissions were granted and which refused.
 */
public class PermissionResult {

    private final List<String> granted;
    private final List<String> denied;

    public PermissionResult(List<String> granted, List<String> denied) {
        this.granted = Collections.unmodifiableList(granted);
        this.denied = Collections.unmodifiableList(denied);
    }

    /**
     * True when every requested permission was granted.
     */
    public boolean isGranted() {
        return denied.isEmpty();
    }

    public List<String> getGranted() {
        return granted;
    }

    public List<String> getDenied() {
        return denied;
    }
}
