package com.talnenia.lively.messenger.message;

import org.json.JSONObject;

import app.media.InstantMessage;

/**
 * A live-room message and its type code. From an InstantMessage the type is the payload's integer
 * "t" field; a missing field or a payload that is not JSON gives type 0.
 */
public class BaseMessage implements TypedMessage {

    private int type;

    public BaseMessage(int type) {
        this.type = type;
    }

    public BaseMessage(InstantMessage instantMessage) {
        Object payload = instantMessage.getPayload();
        this.type = payload instanceof JSONObject ? ((JSONObject) payload).optInt("t") : 0;
    }

    @Override
    public int getType() {
        return type;
    }
}
