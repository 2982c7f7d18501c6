/*
 * Immutable key-value pair for one remote setting, plus a parser that turns the downloaded
 * settings JSON into a list of them, in array order.
 */
package com.tormeto.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One downloaded setting: a key and its value. A value that is itself JSON is kept as its text.
 */
public class RemoteSetting {

    private final String key;
    private final String value;

    public RemoteSetting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Parses {"settings": [{"key": ..., "value": ...}, ...]}; null when the text is not that JSON.
     */
    public static ArrayList<RemoteSetting> parseJSON(String raw) {
        try {
            JSONArray array = new JSONObject(raw).getJSONArray("settings");
            ArrayList<RemoteSetting> result = new ArrayList<RemoteSetting>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject setting = array.getJSONObject(i);
                // A missing "key" or "value" throws JSONException, so one bad entry makes the
                // whole parse return null, not a partial list.
                result.add(new RemoteSetting(setting.getString("key"), setting.getString("value")));
            }
            return result;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

}
