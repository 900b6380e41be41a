package app.media;

/**
 * The ProfileVideoEvent that the profile video editor posts when it is done.
 */
public class ProfileVideoEditedEvent extends ProfileVideoEvent {

    public ProfileVideoEditedEvent(String coverPath, String videoPath, String source) {
        super(coverPath, videoPath, source);
    }
}
