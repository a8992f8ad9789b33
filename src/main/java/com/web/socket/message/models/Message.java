/*
 * Holds a frame's type and an opaque data string; parse reads both from JSON text and fails with
 * JSONException when type is missing.
 */
package com.web.socket.message.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One socket frame; toString() is its text on the wire.
 */
public class Message {
    public final String type;
    public final String data;

    public Message(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public static Message parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new Message(json.getString("type"), json.optString("data", null));
    }

    @Override
    public String toString() {
        // JSONObject.quote escapes the data, so nested JSON such as a door message travels as one
        // string value.
        return "{\"type\":" + JSONObject.quote(type) + ",\"data\":" + JSONObject.quote(data) + "}";
    }
}
