// Stand-in for the ad SDK's EventField: fields of tracking events (wire names are stand-ins: the constant names in lower case).
package com.elderix.sdk.tracking;

public class EventField extends com.elderix.sdk.event.PropKey {
    public static final EventField APP_SESSION = new EventField("app_session");
    public static final EventField APP_VERSION = new EventField("app_version");
    public static final EventField BATTERY_LEVEL = new EventField("battery_level");
    public static final EventField BATTERY_STATUS = new EventField("battery_status");
    public static final EventField CARRIER = new EventField("carrier");
    public static final EventField COUNTS = new EventField("counts");
    public static final EventField DEVICE_LEVEL = new EventField("device_level");
    public static final EventField DEVICE_MODEL = new EventField("device_model");
    public static final EventField DURATION = new EventField("duration");
    public static final EventField ELAPSED_TIME = new EventField("elapsed_time");
    public static final EventField ERROR_MESSAGE = new EventField("error_message");
    public static final EventField ERROR_REASON = new EventField("error_reason");
    public static final EventField ERROR_STACK = new EventField("error_stack");
    public static final EventField IMPRESSIONS = new EventField("impressions");
    public static final EventField ITEM_ID = new EventField("item_id");
    public static final EventField LATITUDE = new EventField("latitude");
    public static final EventField LONGITUDE = new EventField("longitude");
    public static final EventField MANUFACTURER = new EventField("manufacturer");
    public static final EventField NO_RETARGETING = new EventField("no_retargeting");
    public static final EventField OS_TYPE = new EventField("os_type");
    public static final EventField OS_VERSION = new EventField("os_version");
    public static final EventField PLACEMENTS = new EventField("placements");
    public static final EventField REMAINING_SPACE = new EventField("remaining_space");
    public static final EventField REQUESTS = new EventField("requests");
    public static final EventField RESULTS = new EventField("results");
    public static final EventField SDK_VERSION = new EventField("sdk_version");
    public static final EventField SERIAL_NO = new EventField("serial_no");
    public static final EventField TOTAL_FILE_SIZE = new EventField("total_file_size");

    private EventField(String key) {
        super(key);
    }
}
