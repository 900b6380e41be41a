// Stand-in for the ad SDK's VideoAsset: an ad video, its address and length in ms.
package app.media;

import com.elderix.sdk.model.AssetTypes;

public class VideoAsset extends AssetTypes.AssetType {
    private final String url;
    private final int duration;

    public VideoAsset(String url, int duration, boolean required) {
        super(Kind.VIDEO, required, true);
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
