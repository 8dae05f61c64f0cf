/*
 * logoutApp posts an empty entity to the logout path and clears local data only when the
 * response's output.result is true. logOutCallback then gets every successful response, including
 * refusals, while a failed request clears nothing and calls nothing. forceLogoutApp skips the
 * server, clears at once and broadcasts the logout action. Both paths share clearUserData.
 */
package com.dorririx

import android.content.Context
import android.content.Intent
import androidx.core.util.Consumer
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.UserInfoManager
import com.fennodor.models.ActionHandleModel
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject

/**
 * Signs the user out: tells the server ("user/logout"), then clears what belongs to the user on
 * this device (session, profile, library rows and files, custom lists, favourites count,
 * subscription state, sync id).
 */
object UserLogoutHelper {
    const val LOGOUT_PATH = "user/logout"

    /** Told the server's logout answer (after the local data is cleared on success). */
    var logOutCallback: Consumer<JSONObject>? = null

    fun logoutApp(context: Context?) {
        if (context == null) return
        val client = APIClient(context, LOGOUT_PATH, true)
        client.superInterfaceListener = object : SuperInterfaceListener {
            override fun onError() {}

            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                // A missing output object or result field counts as false, so the device stays
                // signed in locally.
                if (jsonObject.optJSONObject("output")?.optBoolean("result") == true) clearUserData(context)
                logOutCallback?.accept(jsonObject)
            }
        }
        client.postData(APIEntity(), false, false)
    }

    /** The server ended the session itself: only the local data is cleared, and the app is told. */
    fun forceLogoutApp(context: Context, input: ArrayList<ActionHandleModel.InputModel>?) {
        clearUserData(context)
        // The broadcast goes out after clearing, so receivers already see the signed-out state.
        context.sendBroadcast(Intent(KeyMapper.USER_LOGOUT_RECEIVER_KEY))
    }

    fun clearUserData(context: Context) {
        // All steps share one try block: an exception stops every later step and is only printed,
        // leaving the rest of the data in place.
        try {
            UserInfoManager(context).clearData()
            UserInfoManager.deleteUserInfo(context)
            UserInfoManager.setUserCredit("")
            val books = BooksSQLiteHelper(context)
            for (book in books.getAllBooks(null)) {
                // Each book's stored product is removed before its database row.
                book.deleteProduct()
                books.deleteBook(book.bookId)
            }
            DashboardBookListItemDBHelper(context).deleteAllItem()
            DashboardBookListDBHelper(context).deleteAllItem()
            FavoritesHelper.setFavCount(context, 0)
            SubscriptionConfig.setHasSubscription(context, false)
            SubscriptionConfig.setCurrentPlan(context, null)
            // Zero resets the sync id stored under SYNC_ID_KEY in the main preferences file.
            PreferencesHelper.setIntPreferences(context, "SYNC_ID_KEY", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
