/*
 * Holds one server-described action, filled either by Gson through the annotated fields or by the
 * JSONObject constructor, which reads the same keys by hand. extraData is stored as a Gson
 * JsonObject so Gson can read it directly, while callers get and set it as an org.json JSONObject;
 * each crossing goes through JSON text. getInput fills a missing list lazily, so a model built by
 * any constructor gives an empty input list rather than null.
 */
package com.fennodor.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A server-driven action: what to do (type), which backend path serves it (method), its input
 * key/value pairs and optional extra data. Read by Gson from API models or built from a
 * JSONObject.
 */
public class ActionHandleModel {
    @SerializedName("method")
    private String method;
    @SerializedName("type")
    private String type;
    @SerializedName("input")
    private ArrayList<InputModel> input;
    @SerializedName("extraData")
    private JsonObject extraData;

    public ActionHandleModel() {
    }

    /**
     * A null object leaves every field null, the same as the empty constructor.
     */
    public ActionHandleModel(JSONObject object) {
        if (object == null) return;
        // The has/isNull guard keeps a missing or JSON-null method as null instead of letting
        // optString turn it into text; type follows the same rule.
        method = object.has("method") && !object.isNull("method") ? object.optString("method") : null;
        type = object.has("type") && !object.isNull("type") ? object.optString("type") : null;
        JSONArray inputs = object.optJSONArray("input");
        if (inputs != null) {
            input = new ArrayList<>();
            for (int i = 0; i < inputs.length(); i++) {
                // Entries that are not objects are skipped, so [{"key":"a"}, 5] gives one input.
                JSONObject item = inputs.optJSONObject(i);
                if (item != null) input.add(new InputModel(item));
            }
        }
        JSONObject extra = object.optJSONObject("extraData");
        if (extra != null) {
            // The org.json object is written as text and parsed again; extra is already an object,
            // so getAsJsonObject does not fail.
            extraData = JsonParser.parseString(extra.toString()).getAsJsonObject();
        }
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The inputs; an action without any has an empty list. */
    public ArrayList<InputModel> getInput() {
        // The new list is stored, so items added to the returned list stay with the model.
        if (input == null) input = new ArrayList<>();
        return input;
    }

    public void setInput(ArrayList<InputModel> input) {
        this.input = input;
    }

    /** The extra data as a JSONObject (empty when there is none). */
    public JSONObject getExtraData() {
        if (extraData == null) return new JSONObject();
        try {
            // A new JSONObject is built on each call, so changing the result leaves the model
            // unchanged; call setExtraData to keep changes.
            return new JSONObject(extraData.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setExtraData(JSONObject extra) {
        extraData = extra == null ? null : JsonParser.parseString(extra.toString()).getAsJsonObject();
    }

    /** One input of an action: a key with a string value or, instead, an array of values. */
    public static class InputModel {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;
        @SerializedName("arrayValue")
        private List<String> valueArray;

        public InputModel() {
        }

        public InputModel(String key, String value) {
            this.key = key;
            this.value = value;
        }

        InputModel(JSONObject item) {
            key = item.optString("key", null);
            Object v = item.opt("value");
            // A missing or JSON-null value sets nothing; an array goes to valueArray, and any
            // other value becomes text, so 5 gives "5" and true gives "true".
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof JSONArray) {
                    valueArray = toList((JSONArray) v);
                } else {
                    value = String.valueOf(v);
                }
            }
            JSONArray array = item.optJSONArray("arrayValue");
            // When arrayValue is present, it replaces any list taken from value:
            // {"value":["1"],"arrayValue":["2"]} ends with ["2"].
            if (array != null) valueArray = toList(array);
        }

        private static List<String> toList(JSONArray array) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
            return list;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<String> getValueArray() {
            return valueArray;
        }

        public void setValueArray(List<String> valueArray) {
            this.valueArray = valueArray;
        }
    }
}
