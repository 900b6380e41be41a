// Stand-in for the ad SDK's ad-info kind (obfuscated name com.elderix.sdk.model.l).
package com.elderix.sdk.model;

public class l {
    private final String name;

    public l(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
