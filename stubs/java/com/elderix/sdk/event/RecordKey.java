// Stand-in for the ad SDK's RecordKey: keys of an event record (wire names are stand-ins: the constant names in lower case).
package com.elderix.sdk.event;

public class RecordKey {
    private final String key;

    public static final RecordKey APP_VERSION = new RecordKey("app_version");
    public static final RecordKey CAT = new RecordKey("cat");
    public static final RecordKey CRYSTAL_ID = new RecordKey("crystal_id");
    public static final RecordKey DEBUG = new RecordKey("debug");
    public static final RecordKey DEBUG_DATA = new RecordKey("debug_data");
    public static final RecordKey DEVICE_ID = new RecordKey("device_id");
    public static final RecordKey GEO_ID = new RecordKey("geo_id");
    public static final RecordKey IDFA = new RecordKey("idfa");
    public static final RecordKey NT = new RecordKey("nt");
    public static final RecordKey PROPS = new RecordKey("props");
    public static final RecordKey SDK_VERSION = new RecordKey("sdk_version");
    public static final RecordKey TIME = new RecordKey("time");
    public static final RecordKey TYPE = new RecordKey("type");
    public static final RecordKey UG = new RecordKey("ug");
    public static final RecordKey VERSION = new RecordKey("version");

    protected RecordKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static String keyOf(RecordKey key) {
        return key.getKey();
    }
}
