package com.talnenia.lively.messenger.message;

import org.json.JSONObject;

import app.media.InstantMessage;

/**
 * A live-room message whose fields come from the InstantMessage's JSON payload. A payload that is
 * not JSON reads as an empty object, so the subclasses' opt reads give their defaults.
 */
public class BaseInstantMessage extends BaseMessage {

    private final JSONObject json;

    public BaseInstantMessage(InstantMessage instantMessage) {
        super(instantMessage);
        Object payload = instantMessage.getPayload();
        this.json = payload instanceof JSONObject ? (JSONObject) payload : new JSONObject();
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Only a message that carries a leader list has leaders.
     */
    public boolean hasLeaders() {
        return false;
    }
}
