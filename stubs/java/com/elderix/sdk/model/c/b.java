// Stand-in for the ad SDK's creative types (obfuscated name com.elderix.sdk.model.c.b).
package com.elderix.sdk.model.c;

public enum b {
    NATIVE_VIDEO, NATIVE_IMAGE, NATIVE_ANIMATION, NATIVE_VIDEO_VPAID
}
