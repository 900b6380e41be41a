package app.media;

/**
 * One permission of a request, e.g. android.permission.CAMERA.
 */
public class PermissionInfo {

    private final String name;

    public PermissionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
