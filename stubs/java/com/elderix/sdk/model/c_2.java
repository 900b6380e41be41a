// Stand-in for the ad SDK's slot config base (obfuscated name com.elderix.sdk.model.c).
package com.elderix.sdk.model;

public class c_2 {
    /** The asset in the named slot; a bare slot config holds none. */
    public com.elderix.sdk.model.asset.Asset a(com.elderix.sdk.model.a.b slot) {
        return null;
    }

    /** The key the slot's files and events go under; a bare slot config has none. */
    public String A() {
        return null;
    }
}
