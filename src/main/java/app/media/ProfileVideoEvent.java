package app.media;

/**
 * A profile video finished editing: its cover image, the video, and the screen that asked for it
 * (the "from" passed to AppNavigator.openVideoImportFrom, e.g. "profile_edit" or "user_head").
 */
public class ProfileVideoEvent {
    private final String iconUrl;
    private final String videoPath;
    private final String source;

    public ProfileVideoEvent(String iconUrl, String videoPath, String source) {
        this.iconUrl = iconUrl;
        this.videoPath = videoPath;
        this.source = source;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Same as getVideoPath.
     */
    public String getVideoUri() {
        return videoPath;
    }

    public String getSource() {
        return source;
    }

    /**
     * Same as getSource.
     */
    public String getScene() {
        return source;
    }
}
