/*
 * Runs a bank mobile payment and then has the server confirm it, reporting the outcome through the
 * supplied MplResultInterface. start hands amount and mobile number to SepSdkPayment, whose answer
 * arrives at resultInterface. On success, the bank's reference number goes to validatePurchase.
 * That posts the reference number together with the merchant id and the basket token. The server's
 * reply then reaches serverInterface, which turns it into onSuccess or onError. A failure at
 * either stage ends in onError, so the caller gets exactly one of the two from each stage that
 * answers.
 */
package fennodor.payment.samaan

import android.app.Activity
import com.fennodor.helpers.KeyMapper
import com.fennodor.newAPI.APINameList
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.payment.interfaces.MplResultInterface
import org.json.JSONObject

class SepPaymentHelper(var activity: Activity, var basketToken: String, var amount: String,
                       var mobileNumber: String, var payByMPLInterface: MplResultInterface)
{
    private var resultInterface: SepSdkPayment.SepSdkResultInterface = object : SepSdkPayment.SepSdkResultInterface {
        override fun success(token: String, message: String?) {
            validatePurchase(token)
        }

        // SepSdkPayment passes an empty string instead of a null message before this is called.
        override fun fail(message: String?) {
            payByMPLInterface.onError(message!!)
        }
    }

    private val serverInterface = object : APIInterfaceListener {
        override fun onError(settings: JSONObject?) {
            var errorMessage = ""
            // With no settings, or no error key in them, the caller receives an empty error
            // message.
            if (settings != null && settings.has(KeyMapper.ERROR_KEY)) {
                errorMessage = settings.getString(KeyMapper.ERROR_KEY)
            }

            payByMPLInterface.onError(errorMessage)
        }

        override fun onSuccessJSONObject(jsonObject: JSONObject?) {
            // The reply must carry an "output" object with a boolean "paymentResult" and a
            // top-level "message". The same message goes to the success or error callback, chosen
            // by that boolean.
            val result = jsonObject!!.getJSONObject("output").getBoolean("paymentResult")
            val message = jsonObject.getString("message")
            if (result) {
                payByMPLInterface.onSuccess(message)
            } else {
                payByMPLInterface.onError(message)
            }
        }
    }

    fun validatePurchase(referenceNumber: String) {
        val params = APIEntity()
        params.addParam("referenceNumber", referenceNumber)
        params.addParam("merId", SepParamKey.MERCHANT_ID)
        // The basket token identifies the purchase being confirmed, so the server can match the
        // bank reference to it.
        params.addParam("paymentId", basketToken)

        val apiClient = APIClient(activity, APINameList.SEP_VALIDATE_PURCHASE, true)
        apiClient.setListenerNew(serverInterface)
        apiClient.setApiAddress(KeyMapper.PAYMENT_ADDRESS_URL)
        apiClient.postData(params, true, false)
    }

    fun start() {
        val sepSdkPayment = SepSdkPayment(activity, amount, mobileNumber, resultInterface)
        sepSdkPayment.start()
    }

}
