// Stand-in for the ad SDK's DescriptionAsset: a text of an ad, such as its description.
package app.media;

import com.elderix.sdk.model.asset.Asset;

public class DescriptionAsset extends Asset {
    private final String text;

    public DescriptionAsset(String text, boolean required) {
        super(Kind.TEXT, required);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
