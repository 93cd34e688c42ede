/*
 * Parses a push-notification JSON message into a flat holder of public fields. fromJsonString
 * takes the alert body and sound from the aps object, and the protocol version, operation, type,
 * article type and article id from the payload object. It creates and fills a PushData only after
 * every field has been read. toString renders all fields for logging.
 */
package com.talnetra.app.meitian.android.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData {

    /**
     * These fields are filled only by fromJsonString and are not checked beyond JSON type
     * conversion.
     */
    public String body;
    public String sound;
    public int protocolVersion;
    public String operation;
    public String type;
    public String articleType;
    public String articleId;

    @Override
    public String toString() {
        return "PushData{" +
                "body='" + body + '\'' +
                ", sound='" + sound + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", operation='" + operation + '\'' +
                ", type='" + type + '\'' +
                ", articleType='" + articleType + '\'' +
                ", articleId='" + articleId + '\'' +
                '}';
    }

    /**
     * Return a pushData object from the json string (push notification message).
     * Expected layout:
     * {
     * "aps": {
     * "alert": {
     * "body": ...
     * },
     * "sound": ...
     * },
     * "payload": {
     * "v": ...,
     * "op": ...,
     * "t": ...,
     * "aT": ...,
     * "id": ...
     * }
     * }
     * Returns null when the string is empty or cannot be parsed.
     */
    public static PushData fromJsonString(String jsonString) {
        // Stays null until every field is read, so any failure makes the method return null rather
        // than a partly filled object.
        PushData data = null;

        if (TextUtils.isEmpty(jsonString)) {
            return data;
        }

        try {
            JSONObject pushObject = new JSONObject(jsonString);
            if (pushObject == null) {
                return data;
            }

            //parse message data
            JSONObject message = pushObject.getJSONObject("aps");
            if (message == null) {
                return data;
            }

            JSONObject alert = message.getJSONObject("alert");
            if (alert == null) {
                return data;
            }
            String body = alert.getString("body");
            String sound = message.getString("sound");

            //parse payload
            JSONObject payload = pushObject.getJSONObject("payload");
            if (payload == null) {
                return data;
            }

            // getInt also accepts a numeric string such as "2" and converts it.
            int version = payload.getInt("v");
            String op = payload.getString("op");
            String type = payload.getString("t");
            String articleType = payload.getString("aT");
            String articleId = payload.getString("id");

            data = new PushData();
            data.body = body;
            data.sound = sound;
            data.protocolVersion = version;
            data.operation = op;
            data.type = type;
            data.articleType = articleType;
            data.articleId = articleId;

        } catch (JSONException je) {
            // The exception is only printed, so callers just see null.
            je.printStackTrace();
        }

        return data;
    }
}
