// Stand-in for the Easemob SDK's EMMessage: a chat message with its body, attributes and send state, kept in memory.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public Direct direct;
    public Status status = Status.CREATE;

    private final Type type;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    boolean unread;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    /** Sets the receiver of the message. */
    public void setReceipt(String username) {
        this.to = username;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public int getIntAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new EaseMobException("attribute " + name + " not found");
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(status.name());
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeLong(msgTime);
        out.writeInt(unread ? 1 : 0);
        if (body instanceof TextMessageBody) {
            out.writeInt(1);
            out.writeString(((TextMessageBody) body).getMessage());
        } else if (body instanceof ImageMessageBody) {
            out.writeInt(2);
            out.writeString(((ImageMessageBody) body).getLocalUrl());
        } else {
            out.writeInt(0);
        }
        out.writeInt(attributes.size());
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            out.writeString(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                out.writeInt(1);
                out.writeString(value.toString());
            } else {
                out.writeInt(0);
                out.writeValue(value);
            }
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.status = Status.valueOf(in.readString());
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.unread = in.readInt() == 1;
            int bodyKind = in.readInt();
            if (bodyKind == 1) {
                message.body = new TextMessageBody(in.readString());
            } else if (bodyKind == 2) {
                message.body = new ImageMessageBody(new File(in.readString()));
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readString();
                if (in.readInt() == 1) {
                    try {
                        message.attributes.put(key, new JSONObject(in.readString()));
                    } catch (JSONException e) {
                        // a value written by writeToParcel is always valid JSON
                    }
                } else {
                    message.attributes.put(key, in.readValue(EMMessage.class.getClassLoader()));
                }
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
