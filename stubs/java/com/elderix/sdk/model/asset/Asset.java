// Stand-in for the ad SDK's Asset: one part of an ad (image, video, file, text), its kind and whether it is required.
package com.elderix.sdk.model.asset;

public abstract class Asset {
    public enum Kind {
        IMAGE, VIDEO, REMOTE_FILE, TEXT_FILE, TEXT
    }

    private final Kind type;
    private final boolean required;

    protected Asset(Kind type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public Kind getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
