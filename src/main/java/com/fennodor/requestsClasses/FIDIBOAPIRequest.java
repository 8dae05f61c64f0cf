/*
 * Collects parameters in a JSONObject through chained addParam calls; getEncryptedData then
 * encrypts its text with the key chosen at construction.
 */
package com.fennodor.requestsClasses;

import com.fennodor.helpers.KeyMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value data sent to the server in encrypted form (e.g. the "app_info" field of every API
 * request). The constructor takes the encryption key; an empty key means the app's own id.
 */
public class FIDIBOAPIRequest {
    private final String key;
    private final JSONObject data = new JSONObject();

    public FIDIBOAPIRequest(String key) {
        this.key = key == null || key.isEmpty() ? KeyMapper.FENNODOR_APP_ID_KEY : key;
    }

    public FIDIBOAPIRequest addParam(String name, Object value) {
        try {
            // Null becomes JSONObject.NULL so the name stays with a JSON null, where put with a
            // plain null would remove it; a repeated name overwrites the earlier value.
            data.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // put fails on, for example, a non-finite number; the error is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    /** The data as JSON text, encrypted with {@link APIEncryption}. */
    public String getEncryptedData() throws Exception {
        return APIEncryption.encrypt(data.toString(), key);
    }
}
