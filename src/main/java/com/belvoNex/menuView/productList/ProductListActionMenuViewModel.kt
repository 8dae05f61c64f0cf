/*
 * Holds a product's action repository and exposes its actions to the menu. addShortcut passes
 * straight through to the repository. addToBasket relays the repository's result state and message
 * to an optional callback.
 */
package com.belvoNex.menuView.productList

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.belvoNex.LibraryProductItemActionRepo

import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository

class ProductListActionMenuViewModel(val context: Context, product: HoldBook) :
    ViewModel() {

    val repo = LibraryProductItemActionRepo(context, product)
    var toasMessageLive = MutableLiveData<String>()
    var requestIsFailed = MutableLiveData<Boolean>()
    var hideLoading = MutableLiveData<Boolean>()
    var listIsEmpty = MutableLiveData<Boolean>()
    private val returnResult = MutableLiveData<Any>()


    fun addShortcut() {
        repo.addShortcut()
    }

    /**
     * With no callback, the basket request still runs and its result is dropped.
     */
    fun addToBasket(callback:((BasketRepository.AddToBasketState, String?) -> Unit)?=null){
        repo.addToBasket { state: BasketRepository.AddToBasketState, message: String ->
            callback?.invoke(state, message)
        }
    }
}
