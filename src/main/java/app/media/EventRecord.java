/*
 * Holds one analytics event's fields and builds its JSON payload. The constructor fixes the header
 * fields and starts an empty props object. The put methods and setProps fill props and set
 * hasProps. toJson then writes the header, the optional geo and debug entries, merges audience
 * tags into props, and attaches props only when hasProps is set. Any JSONException during toJson
 * yields null instead of a partial object.
 */
package app.media;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.event.Category;
import com.elderix.sdk.event.PropKey;
import com.elderix.sdk.event.RecordKey;

public class EventRecord {
    private String deviceId;
    private int version;
    private String type;
    private Category category;
    private String crystalId;
    private int geoId;
    private String appVersion;
    private int sdkVersion;
    private long time;
    /**
     * Decides whether props reaches the JSON, so an empty props object on its own is never
     * written.
     */
    private boolean hasProps;
    private JSONObject props;
    private int networkType;
    private List<String> audienceTags;
    private boolean debug;
    private JSONObject debugData;
    private String idfa;
    private String userGroup;

    /**
     * hasProps starts false and props starts empty, so a record with no puts and no audience tags
     * serializes without a props entry.
     */
    public EventRecord(String deviceId, int version, String type, int networkType, long time, Category category, String crystalId, int geoId, List<String> audienceTags, String appVersion, int sdkVersion, boolean debug, JSONObject debugData, String idfa, String userGroup) {
        this.deviceId = deviceId;
        this.version = version;
        this.type = type;
        this.networkType = networkType;
        this.category = category;
        this.hasProps = false;
        this.crystalId = crystalId;
        this.time = time;
        this.geoId = geoId;
        this.audienceTags = audienceTags;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;

        this.debug = debug;
        this.debugData = debugData;
        this.idfa = idfa;
        this.userGroup = userGroup;

        this.props = new JSONObject();
    }

    public JSONObject toJson() {
        JSONObject records = null;
        try {
            records = new JSONObject();
            // The Category value is stored as given and is not converted here.
            records.put(RecordKey.keyOf(RecordKey.TYPE), this.type);
            records.put(RecordKey.keyOf(RecordKey.CAT), this.category);
            records.put(RecordKey.keyOf(RecordKey.VERSION), this.version);
            records.put(RecordKey.keyOf(RecordKey.TIME), this.time);
            // With org.json, putting a null value removes the key, so a null deviceId, crystalId,
            // appVersion, idfa or userGroup is simply absent from the output.
            records.put(RecordKey.keyOf(RecordKey.DEVICE_ID), this.deviceId);
            records.put(RecordKey.keyOf(RecordKey.NT), this.networkType);
            records.put(RecordKey.keyOf(RecordKey.CRYSTAL_ID), this.crystalId);
            records.put(RecordKey.keyOf(RecordKey.APP_VERSION), this.appVersion);
            records.put(RecordKey.keyOf(RecordKey.SDK_VERSION), this.sdkVersion);
            records.put(RecordKey.keyOf(RecordKey.IDFA), this.idfa);
            records.put(RecordKey.keyOf(RecordKey.UG), this.userGroup);

            // A negative geoId means no geo entry. For example, -1 leaves GEO_ID out, while 0 is
            // written.
            if(this.geoId >= 0) {
                records.put(RecordKey.keyOf(RecordKey.GEO_ID), this.geoId);
            }

            // DEBUG is written only when true, and debugData only alongside it, so debugData given
            // with debug false is dropped.
            if(this.debug) {
                records.put(RecordKey.keyOf(RecordKey.DEBUG), this.debug);

                if(this.debugData != null) {
                    records.put(RecordKey.keyOf(RecordKey.DEBUG_DATA), this.debugData);
                }
            }

            // audienceTags must be non-null because size() is called. The tags go into this.props
            // itself, so they stay in the record and hasProps stays true after toJson. A later
            // call writes them again under the same key, replacing the earlier array.
            if(this.audienceTags.size() > 0) {
                // props is rebuilt here if it is missing, before the tags are added.
                if(this.props == null) {
                    this.props = new JSONObject();
                }

                this.props.put(PropKey.keyOf(PropKey.AUDIENCE_TAGS), new JSONArray(this.audienceTags));
                this.hasProps = true;
            }

            if (this.hasProps) {
                records.put(RecordKey.keyOf(RecordKey.PROPS), this.props);
            }
        } catch (JSONException e) {
            // Any JSON failure discards the whole object, and callers receive null.
            records = null;
        }

        return records;
    }

    /**
     * A null argument resets props to an empty object and clears hasProps, dropping earlier puts.
     * A non-null object is kept by reference, so later put calls change the caller's object.
     */
    public EventRecord setProps(JSONObject props) {
        if(props != null) {
            this.props = props;
            this.hasProps = true;
        } else {
            this.props = new JSONObject();
            this.hasProps = false;
        }

        return this;
    }

    /**
     * Each typed put writes through putValue, marks hasProps and returns this for chaining.
     * Reusing a key overwrites the earlier value.
     */
    public EventRecord putBoolean(PropKey key, boolean value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;
        return this;
    }

    public EventRecord putDouble(PropKey key, double value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;

        return this;
    }

    public EventRecord putInt(PropKey key, int value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;

        return this;
    }

    public EventRecord putLong(PropKey key, long value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;

        return this;
    }

    /**
     * Values StringUtils.isEmpty reports as empty are dropped without touching hasProps.
     */
    public EventRecord putString(PropKey key, String value) throws JSONException {
        if(StringUtils.isEmpty(value)) {
            return this;
        } else {
            EventRecord.putValue(this.props, key, value);
            this.hasProps = true;

            return this;
        }
    }

    /**
     * A null value goes to JSONObject.put, which removes the key, yet hasProps still becomes true.
     */
    public EventRecord putJson(PropKey key, JSONObject value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;

        return this;
    }

    public EventRecord putArray(PropKey key, JSONArray value) throws JSONException {
        EventRecord.putValue(this.props, key, value);
        this.hasProps = true;

        return this;
    }

    /**
     * Turns the PropKey into its string name with PropKey.keyOf and stores the value in the given
     * object.
     */
    public static void putValue(JSONObject json, PropKey key, Object value) throws JSONException {
        json.put(PropKey.keyOf(key), value);
    }
}
