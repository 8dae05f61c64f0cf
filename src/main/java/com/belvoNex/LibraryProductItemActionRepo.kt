/*
 * Carries out the menu actions for a single HoldBook: it pins a launcher shortcut, adds the book
 * to the basket, sets or clears favorite and read status, starts a download and opens the contents
 * view. Each method hands its work to a helper or repository, and the callback methods pass along
 * only a success flag or the basket result. The read-status methods share productHelper, which is
 * built when the object is created. No method depends on another having run first.
 */
package com.belvoNex

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import com.fennodor.helpers.StaticMethods
import com.dorririx.BookDownloadRepository
import com.dorririx.ContentUsingRepository

import fennodor.bookModule.helper.FavoritesHelper
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository

import fennodor.com.apicoremodule.api.APIInterfaceListener

import org.json.JSONObject

class LibraryProductItemActionRepo(val context: Context, val product: HoldBook) {

    /**
     * Created once for each instance, and addToHasRead and removeFromHasRead both use its
     * readingDataHandler.
     */
    var productHelper = ProductHelper(context)



    fun addShortcut() {
        // When openBookFromShortCut returns null, the method returns and no shortcut is made.
        var i: Intent = ContentUsingRepository.openBookFromShortCut(context,product)?:return
        // Dynamic shortcuts exist only from API 25 (N_MR1), so older devices get nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // getSystemService may return null, which is why the add call below uses a safe call.
            val shortcutManager = context.getSystemService(
                ShortcutManager::class.java
            )
            // The id is "shortcut_dynamic" followed by bookId, so book 42 gets
            // "shortcut_dynamic42". Adding a book again updates the existing shortcut with that id
            // instead of adding a second one.
            val shortcut = ShortcutInfo.Builder(context, "shortcut_dynamic" + product.bookId)
                .setShortLabel(product.bookName)
                .setLongLabel(product.bookName)
                .setIcon(Icon.createWithBitmap(product.cachedCover.copy(product.cachedCover.config,true)))
                .setIntent(i)
                .build()
            shortcutManager?.addDynamicShortcuts(listOf(shortcut))
        }
    }


    /**
     * The callback may be null, and in that case the basket result is thrown away.
     */
    fun addToBasket(repoCallback: ((BasketRepository.AddToBasketState, String) -> Unit)?) {
        BasketRepository(context).addToBasket(product.bookId){ state, msg->
            repoCallback?.invoke(state,msg)
        }
    }

    /**
     * Reports true when the server call succeeds and false when it fails. The response body is not
     * read.
     */
    fun addToFavorite(callback:(Boolean)->Unit) {
        // The true flag marks the book as a favorite, and removeFavorite sends false here.
        FavoritesHelper.sendToServer(context, product.bookId, true, object : APIInterfaceListener {
            override fun onSuccessJSONObject(response: JSONObject?) {
                callback.invoke(true)
            }

            override fun onError(e: JSONObject?) {
                callback.invoke(false)
            }
        })
    }

    /**
     * Sets the status locally, sends it to the server, and calls the callback straight away
     * without waiting for the server.
     */
    fun addToHasRead(callback : ()-> Unit) {
        productHelper.readingDataHandler.setBookStatus(product.bookId, false, true, product.isSample(context))
        productHelper.readingDataHandler.setBookStatusToServer(product.bookId, false, true)
        callback()
    }

    /**
     * inSubMode is passed unchanged to BookDownloadRepository.
     */
    fun downloadBook(inSubMode: Boolean) {
        BookDownloadRepository(context).downloadBook(product,inSubMode)
    }

    /**
     * Matches addToFavorite but sends false, and reports true or false in the same way.
     */
    fun removeFavorite(callback:(Boolean)->Unit) {
        FavoritesHelper.sendToServer(context, product.bookId, false, object : APIInterfaceListener {
            override fun onSuccessJSONObject(response: JSONObject?) {
                callback.invoke(true)
            }

            override fun onError(e: JSONObject?) {
                callback.invoke(false)
            }

        })
    }

    /**
     * The local status is always cleared. The server is updated only when the network is available
     * and the book is not a sample.
     */
    fun removeFromHasRead() {
        productHelper.readingDataHandler.setBookStatus(product.bookId, false, false, product.isSample(context))
        if (StaticMethods.isNetworkAvailable(context, false) && !product.isSample(context)) {
            productHelper.readingDataHandler.setBookStatusToServer(product.bookId, false, false)
        }
    }

    fun showToc() {
        // isPlusMode opens the content overview, and any other product opens the audio player
        // list.
        if (product.isPlusMode) {
            ContentUsingRepository.showContentOverView(context, product)
        } else {
            ContentUsingRepository.openAudioPlayerList(context, product)
        }
    }
}
