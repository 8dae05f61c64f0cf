/*
 * Reads and updates the user's profile by sending API requests through APIClient and reporting
 * each result to an optional callback. Each call builds a fresh APIEntity and client, attaches a
 * listener that forwards errors as (false, null) and success as (true, JSON), and then posts.
 */
package com.ixritix

import android.app.Application
import com.fennodor.newAPI.APINameList
import com.model.UserProfile
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONObject

class UserProfileRepository(
        val application: Application
) {
    /**
     * Posts an empty entity to the profile-read endpoint. If setup throws, the stack trace is
     * printed and the callback is never invoked.
     */
    fun getUserInfo(callback: ((success: Boolean, data: JSONObject?) -> Unit)?) {
        try {
            val apiEntity = APIEntity()
            val apiClient = APIClient(application, APINameList.PROFILE_GET, false)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback?.invoke(false, null)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback?.invoke(true, jsonObject)
                }
            })
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends gender, full_name, birthday and mobile from the given profile. Any exception thrown
     * while building or posting the request is printed and leaves the callback uncalled.
     */
    fun sendUserInfo(user: UserProfile, callback: ((success: Boolean, data: JSONObject?) -> Unit)?) {
        try {
            val userInfo: UserProfile = user
            val apiEntity = APIEntity()
            apiEntity.addParam("gender", userInfo.gender)
                    .addParam("full_name", userInfo.fullName)
                    .addParam("birthday", userInfo.birthday)
                    .addParam("mobile", userInfo.mobile)

            val apiClient = APIClient(application, APINameList.PROFILE_SET, false)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback?.invoke(false, null)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback?.invoke(true, jsonObject)
                }
            })
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
