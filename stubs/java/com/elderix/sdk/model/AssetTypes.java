// Stand-in for the ad SDK's AssetTypes: AssetType is an asset that may be downloaded; Entry is a cap on cached assets of a type.
package com.elderix.sdk.model;

import com.elderix.sdk.model.asset.Asset;

public final class AssetTypes {
    private AssetTypes() {
    }

    public abstract static class AssetType extends Asset {
        private final boolean downloadable;

        protected AssetType(Kind type, boolean required, boolean downloadable) {
            super(type, required);
            this.downloadable = downloadable;
        }

        public boolean isDownloadable() {
            return downloadable;
        }

        /** How many assets of a kind may be cached. */
        public static class Entry {
            public final Kind kind;
            public final int count;

            public Entry(Kind kind, int count) {
                this.kind = kind;
                this.count = count;
            }
        }
    }
}
