/*
 * Holds the user-profile screen state as LiveData and connects it to the profile repository, the
 * cached user JSON in UserInfoManager, the notification API and analytics. On fetch, the cached
 * profile is shown first and then replaced by the server copy, which is written back to the cache.
 * On save, the server's echoed profile is compared with the cached one to send analytics events,
 * and only then does it overwrite the cache. A small preference file under a fixed name stores
 * subscription-profile strings by key.
 */
package com.melleRio

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.models.UserDetails
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.UserInfoManager
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.model.NotificationModel
import com.model.UserProfile
import com.ixritix.UserProfileRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.models.SubscriptionPlanStatus

import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.text.SimpleDateFormat

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

@HiltViewModel
class ProfileViewModel @Inject constructor(val app: Application) : AndroidViewModel(app) {
    /**
     * Set directly with value, not postValue, including from repository callbacks, so those
     * callbacks are expected on the main thread.
     */
    val userInfo = MutableLiveData<UserProfile>()
    /**
     * Receives a fixed user-facing message when a fetch or save request fails at the transport
     * level.
     */
    val error = MutableLiveData<String>()
    val success = MutableLiveData<String>()
    val notificationList = MutableLiveData<ArrayList<NotificationModel>>()
    private val basketRepository = BasketRepository(app)
    private val userProfileRepository = UserProfileRepository(app)
    val basketData = MutableLiveData<BasketModel>()
    val subPlanData = MutableLiveData<SubscriptionPlanStatus>()

    /**
     * Field-injected by Hilt after construction, so it is only read inside callbacks, never in the
     * constructor.
     */
    @Inject
    lateinit var analyticService: AnalyticService

  
    /**
     * Writes into the custom preference file named "subscription_profile_text" under the given
     * key; getDataFromSubPref reads the same file.
     */
    fun setDataToSubPref(key: String, value:String?){

        PreferencesHelper.setStrToCustom(app,"subscription_profile_text",key,value)

    }

    fun getDataFromSubPref( key: String, defValue:String): String? {

       return PreferencesHelper.getStrFromCustomWithDefault(app,"subscription_profile_text",key, defValue)

    }

    fun exitSubscription(activity: Activity) {
    }

    fun getSubscriptionStatus() {
    }

    /*****************   Fetching data from server ********************/
    fun fetchUserInfo() {

        // Shows the cached profile at once while the network request is in flight.
        loadUserInfoFromCache()

        userProfileRepository.getUserInfo { success, jsonObj ->
            if (success && jsonObj!=null) {
                try {
                    val jsonOutput = jsonObj.getJSONObject("output")
                    // A response whose status is false, or that lacks userInfo, leaves the cached
                    // profile in place with no error set.
                    if (jsonOutput.getBoolean("status")) {
                        if (jsonOutput.has("userInfo")) {
                            val userInfoObj = jsonOutput.getJSONObject("userInfo")
                            updateUserInfo(userInfoObj)
                        }
                    }
                } catch (e: JSONException) { e.printStackTrace() }
            } else {
                error.value = "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a !"
            }
        }
    }

    fun loadUserInfoFromCache() {
        // Parsing runs on the IO dispatcher and the result is awaited back on Main, so the
        // assignment to userInfo happens on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val parseJob = async(Dispatchers.IO) {
                parseUserInfo(UserInfoManager.getUserInfo(app))
            }
            userInfo.value = parseJob.await()
        }
    }

    /**
     * Gson builds the UserProfile reflectively from the JSON text; malformed input throws a Gson
     * exception rather than a JSONException.
     */
    fun parseUserInfo(input: String): UserProfile {

        return Gson().fromJson(input, object : TypeToken<UserProfile>() {}.type)
    }

    fun updateUserInfo(data: JSONObject) {
        // The cache is written before the LiveData update, so a later loadUserInfoFromCache
        // returns this same profile.
        UserInfoManager.setUserInfo(app, data.toString())
        userInfo.value = parseUserInfo(data.toString())
    }

    fun sendUserInfo(user: UserProfile?, callback: (Boolean) -> Unit) {

        // A null user sends nothing and never invokes the callback.
        user?.let {

            userProfileRepository.sendUserInfo(user) { success, jsonObj ->
                if (success && jsonObj != null) {
                    try {
                        val outputObj = jsonObj.getJSONObject("output")
                        val status = outputObj.getBoolean("status")
                        if (status) {
                            // The message is read from the top-level object, not from output.
                            val userMessage = jsonObj.getString("message")
                            this.success.value = userMessage
                            if (outputObj.has("userInfo")) {
                                val userProfileJsonObj = outputObj.getJSONObject("userInfo")
                                val updatedUserProfile = Gson().fromJson<UserProfile>(userProfileJsonObj.toString(), object : TypeToken<UserProfile>() {}.type) as UserProfile
                                // The previous profile must be read from the cache here, before
                                // updateUserInfo below replaces it, or both analytics snapshots
                                // would be identical.
                                val previousUserProfile = Gson().fromJson<UserProfile>(UserInfoManager.getUserInfo(app), object : TypeToken<UserProfile>() {}.type) as UserProfile

                                analyticService.sendProfileUpdatedEvent(buildUserDetails(previousUserProfile) , buildUserDetails(updatedUserProfile))
                                analyticService.sendSpecialUserProfileUpdate(app , buildUserDetails(updatedUserProfile))

                                updateUserInfo(userProfileJsonObj)
                            }
                            // Reports success whenever status is true, whether or not userInfo was
                            // present.
                            callback(true)
                        } else {
                            callback(false)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callback(false)
                    }
                } else {
                    error.value = "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062b\u0628\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a !"
                    callback(false)
                }
            }
        }
    }

    fun getNotificationList(callback: (success: Boolean, hasNotif: Boolean) -> Unit) {
        try {
            val entity = APIEntity()
            val apiClient = APIClient(app, APINameList.NOTIFICATION_GET_LIST, false)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    callback(false, false)

                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        val jsonOutput = jsonObject.getJSONObject("output")
                        val isSuccess = jsonOutput.getBoolean("status")
                        if (isSuccess) {
                            val listJson = jsonOutput.getJSONArray("list")
                            val type = object : TypeToken<ArrayList<NotificationModel>>() {}.type
                            val result: ArrayList<NotificationModel> = Gson().fromJson(listJson.toString(), type)
                            notificationList.value = result
                            // notify counts as true only when the key exists and equals 1; a
                            // missing key gives false.
                            val notify = if (jsonOutput.has("notify")) jsonOutput.getInt("notify")==1 else false
                            callback(true, notify)
                        }
                    } catch (jse: JSONException) {
                        // On a malformed response, the request entity and the raw response are
                        // sent to LogCenter with the parser's message.
                        val jsonString = entity.entitiesString
                        LogCenter.sendFailedDataToServer(app, jsonString, jsonObject, APINameList.NOTIFICATION_GET_LIST, jse.message)
                        jse.printStackTrace()
                    }
                }
            })
            apiClient.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts a UserProfile into the analytics UserDetails, turning the stored Persian birth date
     * into a formatted Gregorian timestamp.
     */
    fun buildUserDetails(user: UserProfile): UserDetails {

        var birthDate: String? = null
        val birthY = user.birthYear
        val birthM = user.birthMonth
        val birthD = user.birthDay

        // The date counts as valid only when all three parts are non-null and non-blank; any gap
        // leaves birthDate null.
        var isDateValid = !(birthY == null || birthY.isBlank())
        isDateValid = isDateValid && !(birthM == null || birthM.isBlank())
        isDateValid = isDateValid && !(birthD == null || birthD.isBlank())

        if (isDateValid) {
            val persianCalendar = PersianCalendar()
            // toInt throws NumberFormatException if a part is not numeric, for example a year of
            // "13a0".
            persianCalendar.setPersianDate(birthY!!.toInt(), birthM!!.toInt(), birthD!!.toInt())
            // The time part and offset are literal text in the pattern, so every output ends in
            // T00:00:00+0000 regardless of time zone.
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'00:00:00+0000")
            birthDate = fmt.format(persianCalendar.time)
        }

        // The phone is built by plain concatenation, so a calling code "98" and mobile
        // "9121234567" give "+989121234567".
        return UserDetails
                .Builder()
                .setParams(
                        userId = UserInfoManager(app).userId.toString(),
                        email = user.email,
                        phone = "+" + user.countryCallingCode + user.mobile,
                        firstName = user.name,
                        lastName = user.family,
                        fullName = user.fullName,
                        gender = user.gender?.let { selectedGender ->
                            if (selectedGender.isNotBlank() && selectedGender.isNotEmpty()) {
                                // The gender text is upper-cased to match the enum name, so
                                // "female" maps to FEMALE, and an unknown value throws
                                // IllegalArgumentException.
                                UserDetails.UserGender.valueOf(selectedGender.uppercase())
                            } else null
                        },
                        birthDate = birthDate
                )
                .build()
    }

}
