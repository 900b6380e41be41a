/*
 * Reads a host and guest pairing from a message payload. The pairing carries a group id, user ids,
 * handles and channel ids for both sides, along with a type string and a badge number. Only the
 * group id and the guest fields, plus the type, are exposed here. isSupported is not overridden,
 * so support follows MessagePayload.
 */
package app.media;

public class HostGuestInfo extends MessagePayload {

    private long groupId;
    private long hostUserId;
    private String hostHandle;
    private String hostCid;
    private long guestUserId;
    private String guestHandle;
    private String guestCid;
    private String type2;
    private int badge;

    public HostGuestInfo(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        // Missing numeric keys default to 0 and missing string keys default to an empty string, so
        // no field is left null by this method.
        groupId = getPayload().optLong("gid", 0);
        hostUserId = getPayload().optLong("h_uid", 0);
        hostHandle = getPayload().optString("h_hdl", "");
        hostCid = getPayload().optString("h_cid", "");
        guestUserId = getPayload().optLong("g_uid", 0);
        guestHandle = getPayload().optString("g_hdl", "");
        guestCid = getPayload().optString("g_cid", "");
        // The payload's "type" key is stored in type2 and returned by getPayloadType.
        type2 = getPayload().optString("type", "");
        badge = getPayload().optInt("badge", 0);
    }

    public long getGroupId() {
        return groupId;
    }

    public long getGuestUserId() {
        return guestUserId;
    }

    public String getGuestHandle() {
        return guestHandle;
    }

    public String getGuestCid() {
        return guestCid;
    }

    public String getPayloadType() {
        return type2;
    }
}
