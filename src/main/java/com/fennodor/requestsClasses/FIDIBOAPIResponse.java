/*
 * Parses the reply body once at construction and extracts its error field, so callers check
 * getError before reading the JSON.
 */
package com.fennodor.requestsClasses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: the body parsed as a JSON object. {@link #getError()} is the "error" text, null
 * when the reply carries no (non-null) error, i.e. on success. A body that is not a JSON object
 * throws JSONException.
 */
public class FIDIBOAPIResponse {
    private final JSONObject jsonObject;
    private final String error;

    public FIDIBOAPIResponse(String body) throws JSONException {
        jsonObject = new JSONObject(body == null ? "" : body);
        if (jsonObject.has("error") && !jsonObject.isNull("error")) {
            Object e = jsonObject.get("error");
            // Any non-null value counts, whatever its type: {"error": 42} gives "42", and an error
            // object gives its JSON text.
            error = String.valueOf(e);
        } else {
            error = null;
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getError() {
        return error;
    }
}
