/*
 * Drives the subscription basket: it asks the payment server to prepare a basket for a chosen
 * plan, applies discount codes and fetches Digipay info. getPrepare and sendDiscountCode send the
 * same parameters to different endpoints on KeyMapper.PAYMENT_ADDRESS_URL. On success both publish
 * the parsed SubBasketPrepareModel to basketPrepare, and sendDiscountCode also reports the code's
 * outcome through discountStatus and an analytics event. Errors reach LiveData only when the
 * server response carries the error key.
 */
package com.melleRio

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.CouponType
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.hilt.android.lifecycle.HiltViewModel

import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.payment.models.DigipayInfoModel
import fennodor.payment.payments.DigipayRepository
import fennodor.testapp.com.subscriptionmodule.models.SubBasketPrepareModel

import javax.inject.Inject

import org.json.JSONObject

@HiltViewModel
class SubscriptionBasketViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {
    var basketData = MutableLiveData<BasketModel>()
    var basketMessage = MutableLiveData<String>()
    var basketError = MutableLiveData<String>()
    var toastError = MutableLiveData<String>()
    var basketSuccess = MutableLiveData<String>()
    val basketRepository: BasketRepository = BasketRepository(getApplication())
    var books = MutableLiveData<ArrayList<HoldBook>>()
    var discountStatus = MutableLiveData<VMResource<String>>()
    private val mutableBasketPrepare = MutableLiveData<VMResource<SubBasketPrepareModel>>()
    /**
     * Only the private field is written, by getPrepare and by sendDiscountCode when a code is
     * accepted.
     */
    val basketPrepare: LiveData<VMResource<SubBasketPrepareModel>> = mutableBasketPrepare

    private val digipayRepository = DigipayRepository(application)
    /**
     * This exposes the repository's own infoLiveData; getDigipayInfoFromServer only asks the
     * repository to fetch and assigns nothing here.
     */
    var digipayInfo = digipayRepository.infoLiveData

    /**
     * Hilt fills this by field injection after construction; sendDiscountCode reads it inside its
     * success callback.
     */
    @Inject lateinit var analyticService: AnalyticService

    fun getDigipayInfoFromServer() {
        digipayRepository.getInfo()
    }

    fun getPrepare(isRialMode: Boolean, useCredit: Boolean, discountCode: String = "", planId: Int, showLoading: Boolean) {
        val apiEntity = APIEntity()
        try {
            // Currency and usdPayment move together: isRialMode=true sends TOMAN with
            // usdPayment=false, and false sends DOLLAR with usdPayment=true.
            apiEntity.addParam("currency", if (isRialMode) "TOMAN" else "DOLLAR")
            apiEntity.addParam("useCredit", useCredit)
            apiEntity.addParam("discountCode", discountCode)
            apiEntity.addParam("paymentTarget", "SUBSCRIPTION")
            apiEntity.addParam("packageId", planId)
            apiEntity.addParam("creditRechargeSrc", "SUBSCRIPTION")
            apiEntity.addParam("usdPayment", !isRialMode)
            val apiClient = APIClient(
                    getApplication(),
                    APINameList.GET_SUB_BASKET,
                    showLoading)
            // Sets the payment server address on the client before postData sends the request.
            apiClient.apiAddress = KeyMapper.PAYMENT_ADDRESS_URL
            apiClient.listenerNew = object : APIInterfaceListener {
                override fun onSuccessJSONObject(entity: JSONObject) {
                    // The message is read from the top-level response, not from output; if the
                    // output or message key is missing, JSONException is thrown here.
                    mutableBasketPrepare.value = VMResource.success(
                            Gson().fromJson(entity.getJSONObject("output").toString(), object : TypeToken<SubBasketPrepareModel>() {}.type),
                            entity.getString(KeyMapper.MESSAGE_KEY))
                }

                override fun onError(response: JSONObject?) {
                    // A null response, or one without the error key, leaves basketPrepare
                    // unchanged.
                    if (response?.has(KeyMapper.ERROR_KEY) == true) {
                        mutableBasketPrepare.value = VMResource.error(response.getString(KeyMapper.ERROR_KEY))
                    }
                }

            }
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same parameters as getPrepare to ADD_PLAN_DISCOUNT_CODE, has no try block, and
     * passes false where getPrepare passes showLoading.
     */
    fun sendDiscountCode(isRialMode: Boolean, useCredit: Boolean, discountCode: String = "", planId: Int) {
        val apiEntity = APIEntity()
        apiEntity.addParam("currency", if (isRialMode) "TOMAN" else "DOLLAR")
        apiEntity.addParam("useCredit", useCredit)
        apiEntity.addParam("discountCode", discountCode)
        apiEntity.addParam("paymentTarget", "SUBSCRIPTION")
        apiEntity.addParam("packageId", planId)
        apiEntity.addParam("creditRechargeSrc", "SUBSCRIPTION")
        // As in getPrepare, usdPayment follows isRialMode together with currency.
        apiEntity.addParam("usdPayment", !isRialMode)
        val apiClient = APIClient(
                getApplication(),
                APINameList.ADD_PLAN_DISCOUNT_CODE,
                false)
        apiClient.listenerNew = object : APIInterfaceListener {
            override fun onSuccessJSONObject(entity: JSONObject) {
                val output = entity.getJSONObject("output")
                val result = output.getBoolean("result")
                val message = entity.getString(KeyMapper.MESSAGE_KEY)
                // The basket model is built only to read discountPercent and discountAmount for
                // the analytics event below.
                val model = basketRepository.createBasketDataModel(output)
                // The coupon event is sent before result is checked, so rejected codes are
                // reported too. The type is Percentage when discountPercent is non-blank and not
                // "0": "15" gives Percentage, while "0", "" or null give Amount.
                analyticService.sendFidiPlusCouponAppliedEvent(discountCode, message
                        ?: "", if ("0" != model.discountPercent && !model.discountPercent.isNullOrBlank()) {
                    CouponType.Percentage
                } else {
                    CouponType.Amount
                }, model.discountAmount
                        ?: "")
                if (result) {
                    discountStatus.value = VMResource.success(message)
                    // An accepted code reparses the same output as a SubBasketPrepareModel, so
                    // basketPrepare shows the updated basket without a new getPrepare call.
                    mutableBasketPrepare.value = VMResource.success(Gson().fromJson(output.toString(), object : TypeToken<SubBasketPrepareModel>() {}.type))
                } else {
                    // A rejected code carries the server message as the error, and basketPrepare
                    // keeps its earlier value.
                    discountStatus.value = VMResource.error(null, message)
                }
            }

            override fun onError(response: JSONObject?) {
                if (response?.has(KeyMapper.ERROR_KEY) == true) {
                    // Transport errors go to discountStatus, not basketPrepare; a response without
                    // the error key publishes nothing.
                    discountStatus.value = VMResource.error(null, response.getString(KeyMapper.ERROR_KEY))
                }
            }

        }
        apiClient.apiAddress = KeyMapper.PAYMENT_ADDRESS_URL
        apiClient.postData(apiEntity, false, false)
    }
}
