package fennodor.com.apicoremodule.api;

import org.json.JSONObject;

/**
 * Answer of one APIClient call, told before APIInterfaceListener: the whole body on success, no
 * details on failure.
 */
public interface SuperInterfaceListener {
    void onSuccessJSONObject(JSONObject jsonObject);

    default void onError() {
    }
}
