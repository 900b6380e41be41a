// Stand-in for the ad SDK's AdInfo: the ad-info kinds.
package com.elderix.sdk.model;

public final class AdInfo {
    public static final l NATIVE = new l("NATIVE");

    private AdInfo() {
    }
}
