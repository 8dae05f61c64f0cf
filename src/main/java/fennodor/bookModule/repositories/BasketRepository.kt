/*
 * Sends basket requests through APIClient and returns results through callbacks: fetching the
 * basket with or without items, adding a book or action inputs, and removing an item. Successful
 * adds and item-less fetches also update the shared basketCount LiveData. A fetch also stores the
 * user's credit, and a successful add parses the added book to send an add-to-cart analytics
 * event. JSON errors while reading an add or fetch reply are only printed, and the callback is not
 * called.
 */
package fennodor.bookModule.repositories

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galtemex.analyticsmodule.events.FidiPlusContentType
import com.galtemex.analyticsmodule.events.ProductCartType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.galtemex.analyticsmodule.models.CartItem
import com.galtemex.analyticsmodule.models.ExtractableAnalyticableArrayList
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.models.ActionHandleModel
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

class BasketRepository(val context: Context) {

    companion object {
        /**
         * Kept in the companion, so every instance shares it. It starts at 0 and is replaced by
         * the server's item_count after successful adds and basket fetches. It is assigned through
         * value, which LiveData accepts only on the main thread.
         */
        var basketCount: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
    }

    /**
     * Added means success, Exist means the server reports the book is already in the basket, and
     * Error covers any other failure; each is paired with a message.
     */
    enum class AddToBasketState {
        Added, Exist, Error
    }


    /**
     * Requests the basket with its items (no_item false) in the chosen currency. The reply is
     * forwarded unparsed and basketCount is not touched.
     */
    fun getBasketInfo(
        inputModels: ArrayList<ActionHandleModel.InputModel>?,
        isRialMode: Boolean,
        callback: SuperInterfaceListener?
    ) {

        val apiEntity = APIEntity()
        try {
            // isRialMode true sends TOMAN, otherwise DOLLAR.
            apiEntity.addParam("currency", if (isRialMode) "TOMAN" else "DOLLAR")
            apiEntity.addParam("no_item", false)
            apiEntity.addInputs(inputModels)

            val client = APIClient(context, APINameList.BASKET_GET, true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback?.onError()
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback?.onSuccessJSONObject(jsonObject)
                }
            })
            client.postData(apiEntity, false, false)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun addToBasket(
        bookId: String,
        callback: ((AddToBasketState, String) -> Unit)?
    ) {
        // Without a network this returns without calling the callback at all; the inputs overload
        // below has no such check.
        if (!StaticMethods.isNetworkAvailable(context, true))
            return
        callAddToBasket(APIEntity().apply {
            addParam("book_id", bookId)
        }, callback)
    }

    fun callAddToBasket(
        apiEntity: APIEntity,
        callback: ((AddToBasketState, String) -> Unit)?
    ) {
        // The endpoint path is given here as a literal, not taken from APINameList.
        val client: APIClient = APIClient(context, "basket/item/store", true)
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onError() {
                // Connection failures report Error with a fixed message rather than server text.
                callback?.invoke(AddToBasketState.Error, "خطا در ارتباط")
            }

            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    val message = jsonObject.getString("message")
                    val output = jsonObject.getJSONObject("output")
                    if (output.getBoolean("result")) {
                        // The callback fires before basketCount and analytics are handled, so
                        // reading basketCount inside it still gives the previous count.
                        callback?.invoke(AddToBasketState.Added, message)
                        val basketCount = output.getInt("item_count")
                        // Reads the book id back from the request, because the lookup below uses
                        // it as the key inside the returned book object.
                        val paramBookId = apiEntity.getParam("book_id") as String
                        // Qualified with the class name because the local basketCount above
                        // shadows the companion field.
                        BasketRepository.basketCount.value = basketCount
                        if (basketCount > 0) {
                            val basketObject = output.getJSONObject("basket")
                            val basketModel = createBasketDataModel(basketObject)
                            val gson = Gson()
                            // Takes the first returned item's book map and picks the entry keyed
                            // by the requested id, for example items[0].book["42"] for book_id 42.
                            val bookObject =
                                output?.getJSONArray("items")?.getJSONObject(0)
                                    ?.getJSONObject("book")
                                    ?.getJSONObject(paramBookId)
                            val boughtBook: HoldBook =
                                gson.fromJson<HoldBook>(
                                    bookObject.toString(),
                                    object : TypeToken<HoldBook>() {}.type
                                )
                            val data = listOf(boughtBook)

                            getAnalyticService(context).sendAddToCartEvent(basketModel.basketCost, boughtBook.format, null, toCartItems(data))

                        }
                    } else {
                        // A missing exist flag counts as false, so the result is Error with the
                        // server's message.
                        if (output.has("exist") && output.getBoolean("exist")) {
                            callback?.invoke(AddToBasketState.Exist, message)
                        } else {
                            callback?.invoke(AddToBasketState.Error, message)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })

        client.postData(apiEntity, false, false)
    }

    /**
     * Builds one CartItem per book in list order. Each item takes id, name, publisher, price,
     * format, author and narrator, is marked as retail, and leaves the remaining fields null.
     */
    fun toCartItems(data: List<HoldBook>): ExtractableAnalyticableArrayList<CartItem> {
        return ExtractableAnalyticableArrayList<CartItem>().apply {
            data.forEach {
                add(
                    CartItem(
                        it.bookId,
                        it.bookName,
                        null,
                        null,
                        null,
                        it.publisher,
                        it.price,
                        1,
                        null,
                        "to be implemented later",
                        null,
                        null,
                        it.format,
                        null,
                        null,
                        null,
                        it.author,
                        it.narrator,
                        ProductCartType.in_retail,
                        FidiPlusContentType.Retail
                    )
                )
            }
        }
    }

    fun addToBasket(
        inputModels: ArrayList<ActionHandleModel.InputModel>?,
        callback: ((AddToBasketState, String) -> Unit)?
    ) {
        // Request parameters come entirely from the input models, and the reply is handled the
        // same way as the book-id overload.
        callAddToBasket(APIEntity().addInputs(inputModels), callback)
    }

    /**
     * Posts the item id to the remove endpoint and forwards the raw reply; basketCount is not
     * updated here.
     */
    fun removeItemFromBasket(
        itemId: String,
        callback: SuperInterfaceListener?
    ) {
        val apiEntity = APIEntity()
        try {
            apiEntity.addParam("item_id", itemId)
            val client = APIClient(context, APINameList.BASKET_REMOVE, true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback?.onError()
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback?.onSuccessJSONObject(jsonObject)
                }
            })
            client.postData(apiEntity, false, false)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }


    /**
     * Fetches basket totals without items (no_item true). The callback gets the parsed BasketModel
     * with true, or null with false on a network error or a false result.
     */
    fun getBasketData(callback: ((BasketModel?, Boolean) -> Unit)?) {
        try {
            val apiEntity = APIEntity().apply {
                addParam("no_item", true)
            }

            val client = APIClient(context, APINameList.BASKET_GET, false)
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback?.invoke(null, false)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        val output = jsonObject.getJSONObject("output")
                        // basket is read before result is checked, so a reply without it ends in
                        // the JSONException catch and no callback is made.
                        val basket = output.getJSONObject("basket")
                        if (output.getBoolean("result")) {

                            // userCredit is saved globally through UserInfoManager on each
                            // successful fetch, before the model is built.
                            val userCredit = basket.getString("userCredit")
                            UserInfoManager.setUserCredit(userCredit)

                            basketCount.value = output.getInt("item_count")
                            val basketModel = createBasketDataModel(basket)
                            callback?.invoke(basketModel, true)
                         } else {
                            callback?.invoke(null, false)
                         }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })

            client.postData(apiEntity, false, false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Deserializes the object's JSON text with Gson into a BasketModel; both the add path and the
     * fetch path use it.
     */
    fun createBasketDataModel(basketObject: JSONObject?): BasketModel {
        val gson = Gson()
        return gson.fromJson(basketObject.toString(), object : TypeToken<BasketModel>() {}.type)
    }

}
