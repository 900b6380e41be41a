package app.media;

/**
 * A photo step posted on EventBus: type 2 carries the path of a picked or cropped photo, type 100
 * shows ("show" as path) or hides the loading view.
 */
public class PhotoEvent {
    public int type;
    private String path;

    public PhotoEvent(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
