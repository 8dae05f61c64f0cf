/*
 * Fetches Digipay info from the payment server and publishes the result through infoLiveData.
 * getInfo posts an empty request, and its listener turns the response into a success or error
 * resource; when the network check fails it returns early and nothing is posted.
 */
package fennodor.payment.payments

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.StaticMethods
import com.fennodor.interfaces.VMResource
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.payment.models.DigipayInfoModel

import org.json.JSONObject

class DigipayRepository(private val context: Context) {

    fun getInfo() {
        if (!StaticMethods.isNetworkAvailable(context, true)) return
        val apiClient = APIClient(context, APINameList.GET_DIGIPAY_INFO, false)
        apiClient.listenerNew = object : APIInterfaceListener {
            override fun onSuccessJSONObject(jsonResponse: JSONObject?) {
                try {
                    val res = jsonResponse?.getString(KeyMapper.OUTPUT_KEY)
                    // getString throws if the output key is missing, which the catch below turns
                    // into an error; a null response leaves res null, so Gson yields null and
                    // success carries null.
                    infoLiveData.value = VMResource.success(Gson().fromJson<DigipayInfoModel>(res, DigipayInfoModel::class.java))
                } catch (e: Exception) {
                    infoLiveData.value = VMResource.error()
                }
            }

            override fun onError(jsonResponse: JSONObject?) {
                infoLiveData.value = VMResource.error()
            }
        }
        apiClient.setApiAddress(KeyMapper.PAYMENT_ADDRESS_URL)
        apiClient.postData(APIEntity(), false, false)
    }

    val infoLiveData = MutableLiveData<VMResource<DigipayInfoModel>>()
}
