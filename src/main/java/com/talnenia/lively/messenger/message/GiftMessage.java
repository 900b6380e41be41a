/*
 * Turns an InstantMessage into a gift event by reading the gift id and the host and giver
 * identifiers from the message JSON. It keeps them as plain fields, filled once at construction.
 */
package com.talnenia.lively.messenger.message;

import app.media.InstantMessage;

public class GiftMessage extends BaseInstantMessage {

    /**
     * gift id
     */
    private long mGiftId;

    /**
     * host uid / handle / cid
     */
    private long mHostUid;
    private String mHostHandle;
    private String mHostCid;

    /**
     * guest uid  / handle / cid
     */
    private long mGiverUid;
    private String mGiverHandle;
    private String mGiverCid;

    public GiftMessage(InstantMessage instantMessage) {
        super(instantMessage);

        // Parsing happens only here, so the fields reflect the JSON as it was when the object was
        // built.
        parseFields();
    }

    /**
     * A missing key falls back to 0 for numeric ids and an empty string for text. A caller cannot
     * tell an absent field from one sent as 0 or empty.
     */
    private void parseFields() {
        mGiftId = getJson().optLong("gid", 0);
        mHostUid = getJson().optLong("h_uid", 0);
        mHostHandle = getJson().optString("h_hdl", "");
        mHostCid = getJson().optString("h_cid", "");
        mGiverUid = getJson().optLong("g_uid", 0);
        mGiverHandle = getJson().optString("g_hdl", "");
        mGiverCid = getJson().optString("g_cid", "");
    }

    public long getGiftId() {
        return mGiftId;
    }

    public String getGiverCid() {
        return mGiverCid;
    }

    public long getGiverUid() {
        return mGiverUid;
    }

    public String getGiverHandle() {
        return mGiverHandle;
    }
}
