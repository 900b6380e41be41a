// Stand-in for the ad SDK's asset slot names (obfuscated name com.elderix.sdk.model.a.b).
package com.elderix.sdk.model.a;

public enum b {
    IMAGE1, VIDEO, VPAID, AD_PARAM
}
