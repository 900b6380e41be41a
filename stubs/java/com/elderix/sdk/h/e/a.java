// Stand-in for the ad SDK's layout setting keys (obfuscated name com.elderix.sdk.h.e.a).
package com.elderix.sdk.h.e;

public enum a {
    CLICK_RANGE, AD_SPONSOR_ICON_W, AD_SPONSOR_ICON_H, AD_SPONSOR_ICON_MG
}
