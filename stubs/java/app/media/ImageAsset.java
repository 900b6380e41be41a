// Stand-in for the ad SDK's ImageAsset: an ad image, its size and where its file lies.
package app.media;

import com.elderix.sdk.model.AssetTypes;

public class ImageAsset extends AssetTypes.AssetType {
    private final String path;
    private final int width;
    private final int height;

    public ImageAsset(String path, int width, int height, boolean required) {
        super(Kind.IMAGE, required, true);
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
