package app.media;

/**
 * Lets a PermissionListener go on to the system prompt after showing its rationale.
 */
public interface PermissionCallback {

    void proceed();
}
