// Stand-in for the ad SDK's EventKey: keys of download events (wire names are stand-ins: the constant names in lower case).
package com.elderix.sdk.tracking;

public class EventKey extends com.elderix.sdk.event.PropKey {
    public static final EventKey AD_LIST_REF = new EventKey("ad_list_ref");
    public static final EventKey DATA_USAGE = new EventKey("data_usage");
    public static final EventKey DOWNLOADED_SIZE = new EventKey("downloaded_size");
    public static final EventKey ERROR_CODE = new EventKey("error_code");
    public static final EventKey FILE_NAME = new EventKey("file_name");
    public static final EventKey REUSE = new EventKey("reuse");
    public static final EventKey TOTAL_FILE_SIZE = new EventKey("total_file_size");
    public static final EventKey TRY_COUNT = new EventKey("try_count");
    public static final EventKey URL_PATH = new EventKey("url_path");

    private EventKey(String key) {
        super(key);
    }
}
