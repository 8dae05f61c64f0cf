/*
 * Sends one payment request that pays from the user's credit. start() builds an APIEntity with the
 * package id, discount code and payment type name. It sets the use-credit flag to true and the
 * pay-credit flag to false, then posts the entity to the payment address through an APIClient. The
 * inner listener passes both error and success JSON to the caller's listener unchanged.
 */
package fennodor.payment.fennodorHelper

import android.content.Context

import com.fennodor.helpers.KeyMapper
import com.fennodor.newAPI.APINameList

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.payment.PaymentType

import org.json.JSONObject

class PaymentFennodorByCredit(
    val context: Context,
    private var paymentType: PaymentType,
    private val creditPackageId: Int?,
    private val discountCode: String,
    val responseInterface: APIInterfaceListener
) {

    /**
     * Does no parsing of its own, so the caller reads any error or message keys, as
     * PaymentHelper's payByCreditInterface does.
     */
    private val apiResponseInterface = object : APIInterfaceListener {

        override fun onError(jsonObj: JSONObject?) {
            responseInterface.onError(jsonObj)
        }
        override fun onSuccessJSONObject(jsonObj: JSONObject?) {
            responseInterface.onSuccessJSONObject(jsonObj)
        }
    }

     fun start() {
        val packageEntity = APIEntity().apply {
            addParam(KeyMapper.PACKAGE_ID_KEY, creditPackageId)
            addParam(KeyMapper.DISCOUNT_CODE_KEY, discountCode)
            addParam(KeyMapper.PAYMENT_TYPE_KEY, paymentType.name)
            addParam(KeyMapper.USE_CREDIT_KEY, true)
            addParam(KeyMapper.PAY_CREDIT_KEY, false)
        }
        APIClient(context, APINameList.PAYMENT_FENNODOR_BY_CREDIT, true).apply {
            apiAddress = KeyMapper.PAYMENT_ADDRESS_URL
            listenerNew = apiResponseInterface
        }.postData(packageEntity, true, false)
    }
}
