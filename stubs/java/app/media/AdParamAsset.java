// Stand-in for the ad SDK's AdParamAsset: the ad parameters text handed to a VPAID creative.
package app.media;

import com.elderix.sdk.model.asset.Asset;

public class AdParamAsset extends Asset {
    private final String adParameters;

    public AdParamAsset(String adParameters, boolean required) {
        super(Kind.TEXT, required);
        this.adParameters = adParameters;
    }

    public String getAdParameters() {
        return adParameters;
    }
}
