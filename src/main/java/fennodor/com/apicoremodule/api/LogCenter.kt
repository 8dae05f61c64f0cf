package fennodor.com.apicoremodule.api

import android.content.Context
import org.json.JSONObject

/**
 * Reports to the server an answer the app could not read: the request sent, the answer, the
 * path and the parse error.
 */
object LogCenter {
    const val FAILED_DATA_PATH = "app/log/failed"

    @JvmStatic
    fun sendFailedDataToServer(context: Context?, request: JSONObject?, response: JSONObject?, path: String?, message: String?) {
        if (context == null) return
        APIClient(context, FAILED_DATA_PATH, false).postData(
            APIEntity().addParam("request", request?.toString())
                .addParam("response", response?.toString())
                .addParam("path", path)
                .addParam("message", message),
            false, false
        )
    }
}
