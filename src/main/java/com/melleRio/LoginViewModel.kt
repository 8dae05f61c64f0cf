/*
 * Sends the login screens' sign-in and registration requests to the server and reports each reply
 * through a callback that gets the reply JSON and a success flag. Every method builds an APIEntity
 * of form fields, makes an APIClient for one endpoint path, attaches a listener and posts. The two
 * mobile methods use APIInterfaceListener, whose error passes the server's JSON on. The email,
 * register and password methods use SuperInterfaceListener, whose error gives the callback null.
 * No state is kept between calls: the mobile flow sends the number first, then the code the user
 * received.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONObject

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Prefixes the country code with a plus, so "44" is sent as "+44". Callers pass digits only,
     * since a value that already starts with "+" would go out with two.
     */
    fun sendMobileToServer(countryCode: String, mobileInputValue: String, callback: (json: JSONObject?, status: Boolean) -> Unit) {
        val loginEntity = APIEntity()
        loginEntity.addParam("mobile_number", mobileInputValue)
        loginEntity.addParam("country_calling_code", "+$countryCode")
        val client = APIClient(getApplication(), "user/login/mobile/code", false)
        client.setListenerNew(object : APIInterfaceListener {
            override fun onError(response: JSONObject) {
                callback(response, false)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                callback(response, true)
            }
        })
        client.postData(loginEntity, false, false)
    }

    /**
     * Sends the email as user_name, with the same keys attemptLogin uses but to the register
     * endpoint. On failure the callback gets null JSON and false.
     */
    fun attemptRegister(emailValue: String, passValue: String, callback: (json: JSONObject?, status: Boolean) -> Unit) {
        val registerEntity = APIEntity()
        registerEntity.addParam("user_name", emailValue)
                .addParam("user_password", passValue)

        val apiRegisterClient = APIClient(getApplication(), "user/register", false)
        apiRegisterClient.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onError() {
                callback(null, false)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                // The try covers the callback itself, so an exception thrown by the caller's code
                // is printed instead of being passed back into the client listener.
                try {
                    callback(response, true)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        })
        apiRegisterClient.postData(registerEntity, false, false)
    }

    fun attemptLogin(emailValue: String, passValue: String, callback: (json: JSONObject?, status: Boolean) -> Unit) {
        val loginEntity = APIEntity()
        loginEntity.addParam("user_name", emailValue)
                .addParam("user_password", passValue)

        val loginApiClient = APIClient(getApplication(), "user/login/email", false)
        loginApiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onError() {
                callback(null, false)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                try {
                    callback(response, true)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        })

        loginApiClient.postData(loginEntity, false, false)
    }

    /**
     * The number goes out without the country code that sendMobileToServer adds. The error JSON is
     * handed to the callback with false.
     */
    fun sendActiveCodeToServer(mobileInputValue: String, codeInputValue: String, callback: (json: JSONObject?, status: Boolean) -> Unit) {
        val mobileEntity = APIEntity()
        mobileEntity.addParam("mobile_number", mobileInputValue)
                .addParam("user_code", codeInputValue)

        val apiClient = APIClient(getApplication(), "user/login/mobile/verify", false)
        apiClient.setListenerNew(object : APIInterfaceListener {
            override fun onError(errorObject: JSONObject) {
                callback(errorObject, false)
            }

            override fun onSuccessJSONObject(success: JSONObject) {
                callback(success, true)
            }
        })
        apiClient.postData(mobileEntity, false, false)
    }

    /**
     * Uses the keys full_name and password, unlike the user_password key that login and register
     * send.
     */
    fun userPasSet(nameValue: String, passValue: String, callback: (json: JSONObject?, status: Boolean) -> Unit) {
        val registerEntity = APIEntity()
        registerEntity.addParam("full_name", nameValue).addParam("password", passValue)
        val apiRegisterClient = APIClient(getApplication(), "user/password/set", false)
        apiRegisterClient.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onError() {
                callback(null, false)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                try {
                    callback(response, true)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        })
        apiRegisterClient.postData(registerEntity, false, false)
    }
}
