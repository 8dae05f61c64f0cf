package fennodor.main.push

import android.content.Context
import com.fennodor.GoogleApi
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity

/**
 * Sends the device's push token to the push-token service after each startup. Without Firebase
 * (no FirebaseApp, or no id service on the device) there is no token and nothing is sent.
 */
object FCMHelper {
    fun syncFCMToken(context: Context) {
        try {
            GoogleApi(context).getTokenFromFCM { fcmToken, instanceID ->
                if (!fcmToken.isNullOrEmpty()) {
                    APIClient(context).sendFCMToken(
                        APIEntity().addParam("fcm_token", fcmToken).addParam("instance_id", instanceID)
                    )
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
