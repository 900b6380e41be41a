// Stand-in for the ad SDK's SdkConstants.
package com.elderix.sdk.config;

public final class SdkConstants {
    /** Default priority of the SDK's work. */
    public static final int PRIORITY = 0;

    private SdkConstants() {
    }
}
