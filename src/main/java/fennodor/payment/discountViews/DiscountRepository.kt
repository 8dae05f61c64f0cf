/*
 * Sends requests to add or remove a discount code through APIClient and passes the JSON reply and
 * a success flag to a caller callback. sendCode uses the add endpoint for a non-empty code and the
 * remove endpoint for an empty one, while removeCode always uses the remove endpoint. When the
 * network check fails, both methods return without calling the callback.
 */
package fennodor.payment.discountViews

import android.content.Context

import com.fennodor.helpers.StaticMethods
import com.fennodor.newAPI.APINameList

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener

import org.json.JSONObject

class DiscountRepository(val context: Context) {
    fun sendCode(code: String, onResult: (response: JSONObject?, isSuccess: Boolean) -> Unit) {
        // onResult is never called on this path.
        if (!StaticMethods.isNetworkAvailable(context, true))
            return
        val entity = APIEntity()
        if (code.isNotEmpty())
            entity.addParam("code", code)

        // An empty code selects the remove endpoint, and the entity is sent with no parameters.
        val api: APIClient = if (code.isNotEmpty())
            APIClient(context, APINameList.ADD_DISCOUNT_CODE, false)

        else
            APIClient(context, APINameList.REMOVE_DISCOUNT_CODE, false)

        api.setListenerNew(object : APIInterfaceListener {
            override fun onError(error: JSONObject?) {
                onResult(error, false)
            }

            override fun onSuccessJSONObject(result: JSONObject?) {
                // Only the success path is wrapped, so an exception thrown inside onResult is
                // printed here instead of propagating. The error path has no such guard.
                try {
                    onResult(result, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        api.postData(entity, false, false)


    }

    /**
     * Does the same work as sendCode with an empty code.
     */
    fun removeCode(onResult: (response: JSONObject?, isSuccess: Boolean) -> Unit) {
        if (!StaticMethods.isNetworkAvailable(context, true))
            return
        val entity = APIEntity()

        val api = APIClient(context, APINameList.REMOVE_DISCOUNT_CODE, false)

        api.setListenerNew(object : APIInterfaceListener {
            override fun onError(error: JSONObject?) {
                onResult(error, false)
            }

            override fun onSuccessJSONObject(result: JSONObject?) {
                try {

                    onResult(result, true)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        api.postData(entity, false, false)


    }
}
