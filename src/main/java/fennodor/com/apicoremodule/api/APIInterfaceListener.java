package fennodor.com.apicoremodule.api;

import org.json.JSONObject;

/**
 * Answer of one APIClient call: the whole response body on success, the error body (or an empty
 * object) on failure.
 */
public interface APIInterfaceListener {
    void onSuccessJSONObject(JSONObject jsonObject);

    default void onError(JSONObject jsonObject) {
    }
}
