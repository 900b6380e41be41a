package app.media;

/**
 * Posted on the event bus when the edit of a musical changes: the sound effect and its volume,
 * or the chosen cover (the WebP cover file, its start position in seconds and the still JPEG).
 */
public class EffectEvent {
    private String effectName;
    private float volume;
    private String coverUrl;
    private float coverPosition;
    private String videoPath;

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public float getCoverPosition() {
        return coverPosition;
    }

    public void setCoverPosition(float coverPosition) {
        this.coverPosition = coverPosition;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
