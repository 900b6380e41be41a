// Stand-in for the ad SDK's RemoteFileAsset: a file of an ad (such as a VPAID page) kept under the SDK's base path by name.
package app.media;

import com.elderix.sdk.model.AssetTypes;

public class RemoteFileAsset extends AssetTypes.AssetType {
    private final String fileName;

    public RemoteFileAsset(String fileName, boolean required) {
        super(Kind.REMOTE_FILE, required, true);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
