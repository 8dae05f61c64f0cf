package fennodor.main.push

import android.content.Context
import com.fennodor.GoogleApi
import com.fennodor.helpers.UserInfoManager
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIHelper

/**
 * Sends the device's push token to the push-token service after each startup and hands it, with
 * the session and the user id, to the attribution SDKs. Without Firebase
 * (no FirebaseApp, or no id service on the device) there is no token and nothing is sent.
 */
object FCMHelper {
    fun syncFCMToken(context: Context) {
        try {
            val googleApi = GoogleApi(context)
            googleApi.getTokenFromFCM { fcmToken, instanceID ->
                if (!fcmToken.isNullOrEmpty()) {
                    APIClient(context).sendFCMToken(
                        APIEntity().addParam("fcm_token", fcmToken).addParam("instance_id", instanceID)
                    )
                    googleApi.initMobileAttributionLibs(
                        fcmToken, APIHelper.onlineSession, UserInfoManager(context).userId.toString()
                    )
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
