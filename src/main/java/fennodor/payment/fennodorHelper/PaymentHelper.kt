/*
 * Starts a payment in one of several ways and reports the outcome to a PaymentResultInterface.
 * Each public entry point stores the package id first. start and startWithCurrency then request a
 * payment token directly. startBuyPackage uses the only configured gateway or shows a selector
 * dialog, and startWithCredit hands off to PaymentFennodorByCredit. A token response becomes a
 * PaymentTokenModel, whose gateway type either opens the IPG URL in a browser or starts an MPL
 * payment through SepPaymentHelper.
 */
package fennodor.payment.fennodorHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.galtemex.analyticsmodule.events.BrowserType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.CoreConfig
import com.fennodor.helpers.getBase
import com.fennodor.helpers.KeyMapper
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.payment.PaymentType
import fennodor.payment.interfaces.MplResultInterface
import fennodor.payment.interfaces.PaymentLoadingStateCallback
import fennodor.payment.interfaces.PaymentResultInterface
import fennodor.payment.models.PaymentTokenModel
import fennodor.payment.payments.PaymentSelectedType
import fennodor.payment.samaan.SepPaymentHelper

import org.json.JSONObject

/**
 * amount is used only as the label source for PaymentSelectorDialog. discountCode defaults to an
 * empty string and is sent with both token and credit requests.
 */
class PaymentHelper(
    val context: Context,
    private var paymentType: PaymentType,
    private val paymentCallSrc: PaymentCallSrc,
    private val amount: String,
    private val useCredit: Boolean,
    private val discountCode: String = "",
    private val basketResultInterface: PaymentResultInterface,
    private val paymentLoadingStateCallback: PaymentLoadingStateCallback?,
) {
    /**
     * Its name is sent as creditRechargeSrc in each token request, so renaming a constant changes
     * what the server receives.
     */
    enum class PaymentCallSrc {
        BASKET,
        PROFILE,
        SUBSCRIPTION
    }

    /**
     * Serves the credit-only path. On success the text comes from the top-level "message" key, or
     * "" when the JSON is null. On error it is the ERROR_KEY value, or "" when that key is absent.
     */
    private val payByCreditInterface = object : APIInterfaceListener {
        override fun onError(jsonObj: JSONObject?) {
            paymentLoadingStateCallback?.paymentTasksFinished()
            val errorValue = when {
                jsonObj?.has(KeyMapper.ERROR_KEY) == true -> jsonObj.getString(KeyMapper.ERROR_KEY)
                else -> ""
            }
            basketResultInterface.onFailPayment(errorValue)
        }

        override fun onSuccessJSONObject(jsonObj: JSONObject?) {
            paymentLoadingStateCallback?.paymentTasksFinished()
            val result = jsonObj?.let {
                it.getString("message")
            } ?: ""
            basketResultInterface.onSuccessPayment(result)
        }
    }

    /**
     * Forwards MPL outcomes directly. Unlike the other listeners, it does not call
     * paymentTasksFinished.
     */
    private val payByMPLInterface = object : MplResultInterface {
        override fun onError(message: String) = basketResultInterface.onFailPayment(message)

        override fun onSuccess(message: String) = basketResultInterface.onSuccessPayment(message)
    }

    /**
     * Set to true only by startWithCurrency and never reset. Later token requests from the same
     * instance therefore also send the pay-credit flag as true.
     */
    private var useCurrency: Boolean = false

    /**
     * Every token request goes to GET_BASKET_TOKEN at the payment address. creditPackageId is read
     * when the entity is built, so the entry point must set it first.
     */
    private fun requestPaymentToken(gateWayName: String) {
        val packageEntity = APIEntity().apply {
            addParam(KeyMapper.GATEWAY_KEY, gateWayName)
            addParam(KeyMapper.USE_CREDIT_KEY, useCredit)
            addParam(KeyMapper.DISCOUNT_CODE_KEY, discountCode)
            addParam(KeyMapper.PAY_CREDIT_KEY, useCurrency)
            addParam(KeyMapper.PAYMENT_TYPE_KEY, paymentType.name)
            addParam(KeyMapper.PACKAGE_ID_KEY, creditPackageId)
            addParam("creditRechargeSrc", paymentCallSrc.name)
            addParam(KeyMapper.APP_PACKAGE_ID_KEY, KeyMapper.FENNODOR_APP_ID_KEY)
        }

        APIClient(context, APINameList.GET_BASKET_TOKEN, true).apply {
            listenerNew = object : APIInterfaceListener {
                override fun onError(jsonObj: JSONObject?) {
                    paymentLoadingStateCallback?.paymentTasksFinished()
                    val errorValue = when {
                        jsonObj?.has(KeyMapper.ERROR_KEY) == true -> jsonObj.getString(KeyMapper.ERROR_KEY)
                        else -> ""
                    }
                    basketResultInterface.onFailPayment(errorValue)
                }

                override fun onSuccessJSONObject(jsonObj: JSONObject) {
                    paymentLoadingStateCallback?.paymentTasksFinished()
                    // The token data is read from the "output" object. When isResult is false, the
                    // failure text comes from the top-level "error" key instead.
                    val model = Gson().fromJson(jsonObj.get("output").toString(), PaymentTokenModel::class.java)
                    if (!model.isResult) {
                        basketResultInterface.onFailPayment(jsonObj.getString("error"))
                    } else {
                        // A gatewayType matching neither IPG nor MPL does nothing more, and the
                        // result interface is not called.
                        when (model.gatewayType) {
                            PaymentSelectorDialog.PaymentMethod.IPG.name -> openIpgPage(context, model)

                            PaymentSelectorDialog.PaymentMethod.MPL.name -> startMplPayment(context, model)
                        }
                    }
                }
            }
            apiAddress = KeyMapper.PAYMENT_ADDRESS_URL
        }.postData(packageEntity, true, false)
    }

    /**
     * Takes the first configured gateway's name, or "" when the gateway list or that name is null.
     */
    private fun getDefaultGatewayName(): String {
        return CoreConfig.getMainConfigModel(context).paymentSettings.gateways?.get(0)?.name
            ?: ""
    }

    /**
     * A null gateway list counts as size 0, so it is not single and the selector dialog is shown.
     */
    private fun hasSingleGateway(): Boolean {
        return (CoreConfig.getMainConfigModel(context).paymentSettings.gateways?.size ?: 0) == 1
    }

    /**
     * With exactly one gateway the dialog is skipped. Otherwise the chosen name starts the token
     * request, and closing the dialog only ends the loading state.
     */
    private fun showGatewaySelector() {
        if (hasSingleGateway()) {
            requestPaymentToken(getDefaultGatewayName())
        } else {
            PaymentSelectorDialog(
                amount, object : PaymentSelectorDialog.OnItemClickListener {
                    override fun onClick(name: String) {
                        requestPaymentToken(name)
                    }

                    override fun closed() {
                        paymentLoadingStateCallback?.paymentTasksFinished()
                    }
                }).show((getBase(context) as AppCompatActivity).supportFragmentManager, "")
        }
    }

    private fun openIpgPage(context: Context, model: PaymentTokenModel) {
        // Any exception here is printed and swallowed, so no failure reaches the result interface.
        try {
            context.getAnalyticService().sendOpenBrowserEvent(
                model.ipgUrl ?: "",
                BrowserType.ExternalBrowser,
                "Payment"
            )
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.ipgUrl))
            basketResultInterface.callCheckoutTracker()
            // NEW_TASK lets the view intent start even when context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Only basket payments call notifyBasketPayment, and it runs before the browser is
            // started.
            if (paymentType == PaymentType.BASKET) notifyBasketPayment()
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The payment id, amount and mobile number must all be non-null in the token model. A null one
     * throws before SepPaymentHelper is created.
     */
    private fun startMplPayment(context: Context, paymentTokenModel: PaymentTokenModel) =
        SepPaymentHelper(
            getBase(context) as Activity,
            paymentTokenModel.paymentId!!,
            paymentTokenModel.paymentAmount!!,
            paymentTokenModel.mobileNumber!!,
            payByMPLInterface
        ).start()

    fun notifyBasketPayment() {
    }

    /**
     * Defaults to IPG. The selected type's name is sent as the gateway, so neither the gateway
     * config nor the dialog is consulted.
     */
    fun start(
        creditPackageId: Int? = null,
        paymentSelectedType: PaymentSelectedType = PaymentSelectedType.IPG
    ) {
        this.creditPackageId = creditPackageId
        requestPaymentToken(paymentSelectedType.name)
    }

    fun startBuyPackage(creditPackageId: Int) {
        this.creditPackageId = creditPackageId
        showGatewaySelector()
    }

    /**
     * Skips the token request entirely, and results arrive through payByCreditInterface.
     */
    fun startWithCredit(creditPackageId: Int? = null) {
        this.creditPackageId = creditPackageId
        PaymentFennodorByCredit(context, paymentType, creditPackageId, discountCode, payByCreditInterface).start()
    }

    /**
     * Declared after the methods but still initialised with the instance. Each entry point
     * overwrites it before any request is built.
     */
    private var creditPackageId: Int? = null

    /**
     * Sends an empty gateway name with the pay-credit flag set to true.
     */
    fun startWithCurrency(creditPackageId: Int? = null) {
        this.useCurrency = true
        this.creditPackageId = creditPackageId
        requestPaymentToken("")
    }
}
