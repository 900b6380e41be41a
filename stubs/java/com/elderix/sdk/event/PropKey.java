// Stand-in for the ad SDK's PropKey: keys of event properties (wire names are stand-ins: the constant names in lower case).
package com.elderix.sdk.event;

public class PropKey {
    private final String key;

    public static final PropKey AUDIENCE_TAGS = new PropKey("audience_tags");

    protected PropKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static String keyOf(PropKey key) {
        return key.getKey();
    }

    public static String getKey(PropKey key) {
        return key.getKey();
    }
}
