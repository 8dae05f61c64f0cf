/*
 * Sends the app's startup request to "app/start" and applies the reply to local state.
 * getStartUpContent builds the request from device, user, version and payment data. It adds either
 * the stored credentials or the cached session, then posts the request through APIClient. The
 * listener parses the reply into StartupModel and writes the session, token, device id, pay type,
 * box mode, subscription, basket count and popup into shared config objects. Results reach other
 * components only as broadcasts. The companion flag isStartupCalling is shared by every instance
 * and blocks overlapping requests.
 */
package fennodor.main.startup

import android.content.Context
import android.content.Intent

import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.DeviceInfoManager
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.interfaces.SessionInterface
import com.google.gson.Gson
import com.dorririx.ConfigClass

import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIHelper
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.main.push.FCMHelper
import fennodor.payment.fennodorHelper.PaymentConfig
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

import org.json.JSONObject

class StartupManager(private val context: Context) {
    private val deviceInfoManager: DeviceInfoManager = DeviceInfoManager(context)
    private val userInfoManager: UserInfoManager = UserInfoManager(context)

    /**
     * Read from the custom "fennodor" preferences store on each access, so it always returns what
     * cacheSession last wrote.
     */
    val cachedSession: String
        get() = PreferencesHelper.getStrFromCustom(context, "fennodor", "cached_session_id")

    /**
     * Writes the session both to APIHelper's in-memory copy and to preferences, so requests in
     * this process and later launches use the same value.
     */
    fun cacheSession(onlineSession: String) {
        APIHelper.onlineSession = onlineSession
        PreferencesHelper.setStrToCustom(context, "fennodor", "cached_session_id", onlineSession)
    }

    /**
     * Carries no extras; receivers registered for FORCE_LOGOUT_KEY decide what logging out means.
     */
    fun forceLogout() {
        val intent = Intent(KeyMapper.FORCE_LOGOUT_KEY)
        context.sendBroadcast(intent)
    }

    /**
     * Receivers read the outcome from IS_SUCCESS_KEY.
     */
    fun sendSessionCallback(boolean: Boolean) {
        val intent = Intent(KeyMapper.SESSION_CALLBACK_RECEIVER).putExtra(KeyMapper.IS_SUCCESS_KEY, boolean)
        context.sendBroadcast(intent)
    }

    fun getStartUpContent(sessionInterface: SessionInterface?, callingSourceSelector: String) {
        // With no network the method returns silently: no request is made, no callback is sent and
        // isStartupCalling is left unchanged.
        if (!StaticMethods.isNetworkAvailable(context, false)) return

        try {
            val apiEntity = APIEntity()
            apiEntity.addParam("device", deviceInfoManager.infoForStartup)
                .addParam("user_id", userInfoManager.userId)
                .addParam("app_ver", ConfigClass.getAppVersion(context))
                .addParam("app_ver_code", ConfigClass.getAppVersionCode(context))
                .addParam("calling_source", callingSourceSelector)
                .addParam("PayType", PaymentConfig.payType.name)

            // The "firsTime" flag defaults to true, so an install that never ran startup sends
            // credentials. It is cleared once a startup call succeeds, so every later call sends
            // the cached session instead.
            val pref = context.getSharedPreferences("migrate", Context.MODE_PRIVATE)

            // The first call sends the stored credentials for migration instead of a cached session
            if (pref.getBoolean("firsTime", true)) {
                apiEntity.addParam("migrate_username", userInfoManager.userName)
                apiEntity.addParam("migrate_password", userInfoManager.password)
            } else {
                apiEntity.addParam("session", cachedSession)
            }

            val apiClient = APIClient(context, "app/start", true)

            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    // Clearing the flag here is what lets a later startup call get past the
                    // in-flight check.
                    isStartupCalling = false
                    sendSessionCallback(false)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        val gson = Gson()
                        val startupModel = gson.fromJson(jsonObject.toString(), StartupModel::class.java)
                        val output = startupModel.output
                        // The credentials are cleared and firsTime is set to false only after
                        // parsing has reached this point. If parsing or the session write throws,
                        // the catch reports failure and the next call still sends credentials.
                        cacheSession(output.session)
                        userInfoManager.saveToken(output.userDeviceToken)
                        userInfoManager.setUserName("")
                        userInfoManager.setPassword("")
                        pref.edit().putBoolean("firsTime", false).apply()
                        userInfoManager.saveFennodorDeviceId(output.fennodorDeviceId)
                        // The "ids" array is read only when deletedBooks is present. If "ids" is
                        // missing, getJSONArray throws and the catch reports failure.
                        val arrayIds = output.deletedBooks?.getJSONArray("ids")
                        if (arrayIds != null) {
                            ConfigClass.deleteBook(context, arrayIds)
                        }
                        // The update URL is copied only together with a non-empty alert. A null
                        // updateUrl at that point throws into the catch.
                        if (output.alert != null && output.alert!!.isNotEmpty()) {
                            ConfigClass.update_url = output.updateUrl!!
                            ConfigClass.update_alert = output.alert!!
                        }
                        val payType = output.payType
                        // Matching is case-sensitive. A missing or unknown value keeps the current
                        // PaymentConfig.payType, which is the value this request already sent as
                        // PayType.
                        when (payType) {
                            null -> {
                            }
                            "fennodor" -> PaymentConfig.payType = PaymentConfig.PayType.fennodor
                            "Myket" -> PaymentConfig.payType = PaymentConfig.PayType.Myket
                            "Cafebazaar" -> PaymentConfig.payType = PaymentConfig.PayType.Cafebazaar
                            else -> {
                            }
                        }

                        // The server value is multiplied by 1000, so 30 is stored as 30000. A
                        // missing value is stored as 0.
                        FidiboxConfig.setBoxModeTimeOut(
                            context,
                            startupModel.boxModeTimeOut?.times(1000) ?: 0
                        )
                        // A missing isBoxMode turns box mode off.
                        FidiboxCheckerMode.setIsBoxMode(context, startupModel.isBoxMode ?: false)
                        SubscriptionConfig.setHasSubscription(context, output.hasSubscription)
                        SubscriptionConfig.setCurrentPlan(context, output.subPlan)

                        BasketRepository.basketCount.value = output.basketSize
                        val popup = output.popup
                        if (popup != null) {
                            ConfigClass.popup = popup
                        }

                        // The logout broadcast is sent before the success callback.
                        if (output.forceLogout == true) forceLogout()
                        sendSessionCallback(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        sendSessionCallback(false)
                    }
                    // The token sync and the flag reset run after both a successful parse and a
                    // caught failure.
                    FCMHelper.syncFCMToken(context)
                    isStartupCalling = false
                }
            })
            // Only one startup request may be in flight at a time
            if (isStartupCalling) return
            // The flag is set only after the in-flight check passes. Either listener method clears
            // it.
            isStartupCalling = true
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            // Failures while building or posting the request are reported as an unsuccessful
            // session callback.
            e.printStackTrace()
            sendSessionCallback(false)
        }
    }


    companion object {
        /**
         * Lives in the companion, so every StartupManager reads and writes the same flag.
         */
        var isStartupCalling = false
        private var instance: StartupManager? = null

        /**
         * Creates the instance under a class lock on the first call. The context from that first
         * call is kept, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): StartupManager {
            synchronized(StartupManager::class.java) {
                if (instance == null) instance = StartupManager(context)
                return instance!!
            }
        }
    }
}
