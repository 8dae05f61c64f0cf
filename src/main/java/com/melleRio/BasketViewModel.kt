/*
 * Holds the basket screen's state in LiveData fields and fills them from repository callbacks.
 * Each request method passes a listener or lambda to BasketRepository, DiscountRepository or
 * DigipayRepository. On success, the response's "output" object is parsed two ways: its "basket"
 * object becomes a BasketModel through createBasketDataModel, and its "items" array becomes a
 * BasketItem list through Gson. These results are posted to basketData and books, and failures go
 * to basketError, toastError or discountStatus. removeItemFromBasket reads books, so it depends on
 * an earlier getBasket or refreshBasket having filled it.
 */
package com.melleRio

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.CouponType
import com.galtemex.analyticsmodule.events.FidiPlusContentType
import com.galtemex.analyticsmodule.events.ProductCartType
import com.galtemex.analyticsmodule.models.AnalyticableArrayList
import com.galtemex.analyticsmodule.models.CartItem
import com.galtemex.analyticsmodule.models.ExtractableAnalyticableArrayList
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.models.ActionHandleModel
import com.fennodor.models.BasketItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.hilt.android.lifecycle.HiltViewModel

import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.bookModule.security.StringUtils
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.payment.discountViews.DiscountRepository
import fennodor.payment.models.DigipayInfoModel
import fennodor.payment.payments.DigipayRepository

import javax.inject.Inject

import org.json.JSONObject

@HiltViewModel
class BasketViewModel @Inject constructor(app : Application) : AndroidViewModel(app) {

    /**
     * Hilt injects this field after the constructor runs, so it cannot be used in init. It is only
     * read inside response callbacks, which run later.
     */
    @Inject lateinit var analyticService: AnalyticService

    private val basketRepository: BasketRepository
    private val discountRepository: DiscountRepository
    private val digipayRepository: DigipayRepository
    /**
     * This is the repository's own LiveData, assigned in init. Results of getDigipayInfoFromServer
     * appear here without this class ever setting a value.
     */
    var digipayInfo: MutableLiveData<VMResource<DigipayInfoModel>>
    var books = MutableLiveData<ArrayList<BasketItem>>()
    var basketData = MutableLiveData<BasketModel>()
    var basketMessage = MutableLiveData<String>()
    var basketError = MutableLiveData<String>()
    var toastError = MutableLiveData<String>()
    var basketSuccess = MutableLiveData<String>()
    var discountStatus = MutableLiveData<VMResource<String>>()

    /**
     * The repositories must be created before digipayInfo is read from digipayRepository, which is
     * why that assignment comes last.
     */
    init {
        basketRepository = BasketRepository(getApplication())
        discountRepository = DiscountRepository(getApplication())
        digipayRepository = DigipayRepository(getApplication())
        digipayInfo = digipayRepository.infoLiveData
    }

    /**
     * Maps one basket entry to an analytics CartItem. Quantity is fixed at 1 and the product and
     * content types are always retail; fields the basket entry lacks are passed as null.
     */
    private fun BasketItem.toCartItem() = CartItem(
        bookId,
        bookTitle,
        null,
        null,
        discountPercentage,
        publisherTitle,
        price,
        1,
        null,
        "to be implemented later",
        null,
        null,
        format,
        null,
        null,
        null,
        author,
        narrator,
        ProductCartType.in_retail,
        FidiPlusContentType.Retail
    )

    /**
     * Both list builders map each item through toCartItem and keep the input order, and an empty
     * input gives an empty list. This one feeds the view-cart event; the extractable variant below
     * feeds the remove-from-cart event.
     */
    fun getAnalyticableArrayList(basketItems: List<BasketItem>): AnalyticableArrayList<CartItem> =
        AnalyticableArrayList<CartItem>().apply {
            basketItems.forEach { item ->
                add(item.toCartItem())
            }
        }

    fun getExtractableAnalyticableArrayList(basketItems: List<BasketItem>): ExtractableAnalyticableArrayList<CartItem> =
        ExtractableAnalyticableArrayList<CartItem>().apply {
            basketItems.forEach { item ->
                add(item.toCartItem())
            }
        }

    /**
     * inputModels and isRialMode are forwarded unchanged to the repository, which decides how they
     * shape the request.
     */
    fun getBasket(inputModels: ArrayList<ActionHandleModel.InputModel>?, isRialMode: Boolean) {
        basketRepository.getBasketInfo(inputModels, isRialMode, object : SuperInterfaceListener {
            override fun onError() {
                basketError.value = "خطا در دریافت اطلاعات !"
            }

            override fun onSuccessJSONObject(response: JSONObject?) {
                // A null response makes these safe-call chains yield null rather than throw. When
                // the response is present, getJSONObject, getJSONArray and getInt require their
                // keys to exist.
                val output = response?.getJSONObject("output")
                val basketJson =
                    output?.getJSONObject("basket")
                val basket: BasketModel = basketRepository.createBasketDataModel(basketJson)
                basketData.value = basket
                val gson = Gson()
                // A TypeToken is needed because the generic element type of ArrayList is erased at
                // runtime.
                val items: ArrayList<BasketItem> = gson.fromJson<ArrayList<BasketItem>>(
                    output?.getJSONArray("items")?.toString(),
                    object : TypeToken<ArrayList<BasketItem>>() {}.type
                )
                books.value = items
                // basketCount lives on BasketRepository's companion rather than on this view
                // model, so other observers of it also see the new count.
                BasketRepository.basketCount.value =
                    output?.getInt("item_count")
                basketMessage.value = response?.getString("message")
                //analytic
                analyticService.sendViewCartEvent(basket.currency, basket.basketCost, basket.userCredit, getAnalyticableArrayList(items))
            }
        })
    }


    fun getDigipayInfoFromServer() {
        digipayRepository.getInfo()
    }

    /**
     * A false result from the repository is treated as a request failure and shows the ERROR_KEY
     * text. A true result still leaves the final decision to the server's output.result flag.
     */
    fun sendDiscount(discountCode: String) {
        discountRepository.sendCode(discountCode) { response, result ->
            try {
                if (!result) {
                    toastError.setValue(response?.getString(KeyMapper.ERROR_KEY))
                    discountStatus.setValue(VMResource.error(null))
                } else {
                    val output = response?.getJSONObject("output")
                    val result_ = output?.getBoolean("result") ?: false
                    val msg = response?.getString(KeyMapper.MESSAGE_KEY)

                    val basketJson =
                        output?.getJSONObject("basket")
                    val basket =
                        basketRepository.createBasketDataModel(basketJson)

                    //analytic
                    val addedAmount = basket.discountAmount ?: ""
                    val resultMsg = msg ?: ""
                    var discountType: CouponType

                    // Decides the coupon type reported to analytics. For example, "0" gives
                    // Amount, null or blank gives Amount, and "15" gives Percentage.
                    if (("0" != basket.discountPercent)) {
                        val discountPercentage = basket.discountPercent
                        discountType = if (discountPercentage == null || StringUtils.isBlank(discountPercentage)) {
                            CouponType.Amount
                        } else {
                            CouponType.Percentage
                        }
                    } else {
                        discountType = CouponType.Amount
                    }

                    // The coupon event is sent before result_ is checked, so it also fires for
                    // rejected codes. addedAmount is "" when the basket has no discountAmount.
                    analyticService.sendCouponAppliedEvent(discountCode, resultMsg, discountType, addedAmount)

                    if (result_) {
                        discountStatus.setValue(VMResource.success(msg))
                        refreshBasket(output, msg)
                    } else {
                        discountStatus.setValue(VMResource.error(null, msg))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * There is no try block here. discountStatus is set to success even when the server's result
     * is false, and in that case the message is shown through toastError instead of refreshing the
     * basket.
     */
    fun removeDiscount() {
        discountRepository.removeCode { response, result ->
            if (!result) {
                toastError.setValue(response?.getString(KeyMapper.ERROR_KEY))
                discountStatus.setValue(VMResource.error(null))
            } else {
                val output = response?.getJSONObject("output")
                val resultStatus = output?.getBoolean("result") ?: false
                val msg = response?.getString(KeyMapper.MESSAGE_KEY)
                discountStatus.setValue(VMResource.success(null))
                if (resultStatus) {
                    refreshBasket(output, msg)
                } else {
                    toastError.setValue(msg)
                }
            }
        }
    }

    /**
     * Publishes the message first, then the basket and items taken from an already fetched
     * "output" object. basketCount is not updated here.
     */
    fun refreshBasket(output: JSONObject?, msg: String?) {
        basketSuccess.value = msg
        val basketJson =
            output?.getJSONObject("basket")
        basketData.value = basketRepository.createBasketDataModel(basketJson)
        books.value = Gson().fromJson(output?.getJSONArray("items")?.toString(), object : TypeToken<ArrayList<BasketItem?>?>() {}.type)
    }

    /**
     * The removed item is looked up in the current books value before that list is replaced, so
     * analytics can report its price and format. books must already hold an item whose id equals
     * itemId, otherwise first throws.
     */
    fun removeItemFromBasket(itemId: String) {
        basketRepository.removeItemFromBasket(itemId, object : SuperInterfaceListener {
            override fun onError() {
                basketError.setValue("خطا در حذف عنوان")
            }

            override fun onSuccessJSONObject(response: JSONObject?) {
                val output = response?.getJSONObject("output")
                val basketJson =
                    output?.optJSONObject("basket")
                // When output is null, nothing is posted and no error is shown.
                if (output != null) {
                    // get the current item(s)
                    val currentItemsList = books.value!!
                    val currentItem = currentItemsList.first { it.id == itemId }

                    val addedAmount = currentItem.price
                    val addedType = currentItem.format
                    val addedItemsList = arrayListOf(currentItem)

                    // The remove event is sent before the server result is checked, so it fires
                    // even when the removal is refused.
                    analyticService.sendRemoveFromCartEvent(addedAmount, addedType, null, getExtractableAnalyticableArrayList(addedItemsList))
                    // A missing "result" key counts as failure, because has is checked before
                    // getBoolean.
                    if (output.has("result") && output.getBoolean("result")) {
                        BasketRepository.basketCount.value = output.getInt("item_count")
                        basketData.value =
                            basketRepository.createBasketDataModel(basketJson)
                        books.value = Gson().fromJson<ArrayList<BasketItem>>(
                            output.getJSONArray("items")?.toString(),
                            object : TypeToken<ArrayList<BasketItem>?>() {}.type
                        )
                        basketMessage.value = response?.getString("message")
                    } else {
                        basketError.setValue("خطا در حذف عنوان !")
                    }
                }
            }
        })
    }
}
