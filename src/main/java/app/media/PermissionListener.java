package app.media;

import java.util.List;

/**
 * Answers one PermissionRequest.
 */
public interface PermissionListener {

    /**
     * Called once every requested permission has an answer.
     */
    void onResult(PermissionResult result);

    /**
     * Called before the system prompt when some permissions were refused before; the prompt only
     * shows once callback.proceed() is called.
     */
    void onRationale(List<PermissionInfo> permissions, PermissionCallback callback);
}
