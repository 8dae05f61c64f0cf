/*
 * Sends JSON POST requests to a remote API through a per-instance OkHttp client, hands each reply
 * back on the main thread and routes it to two optional listeners. postData adds the token, the
 * environment and an encrypted app-info block to the entity. It answers from a shared cache when
 * the cache key is present. Requests without a session are parked in shared lists while a startup
 * request obtains one. handleResponse parses the body, broadcasts server-state extras, fills the
 * cache, saves debug data and then calls flushFailedRequests, which replays parked requests with
 * the new session. Errors go through handleError, and loading is shown when a call starts and
 * hidden when this client's URL answers.
 */
package fennodor.com.apicoremodule.api

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.DeviceInfoManager
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.MainLoadingHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.requestsClasses.FIDIBOAPIRequest
import com.fennodor.requestsClasses.FIDIBOAPIResponse
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel

import fennodor.bookModule.security.StringUtils
import fennodor.com.apicoremodule.R
import fennodor.com.apicoremodule.api.interfaces.OkInterface

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class APIClient {
    var apiAddress: String? = null
        /**
         * The setter is renamed on the JVM so it does not clash with the explicit setApiAddress
         * function below, which has the same signature; the other assign-named setters do the
         * same.
         */
        @JvmName("assignApiAddress") set

    /**
     * Used for the connect, read and write timeouts alike, so each phase of a call can wait up to
     * 45 seconds on its own.
     */
    private val timeoutSeconds: Long = 45
    var superInterfaceListener: SuperInterfaceListener? = null
        @JvmName("assignSuperInterfaceListener") set
    /**
     * Empty means no caching, because handleResponse stores a successful reply only under a
     * non-empty key; postData looks the key up in cacheMap before touching the network.
     */
    var cacheKey: String = ""
        @JvmName("assignCacheKey") set
    /**
     * Last parsed reply; the error branch of handleResponse reads its error text again from here.
     */
    private var response: FIDIBOAPIResponse? = null

    /**
     * api method path
     */
    private var methodPath: String? = ""
    var listenerNew: APIInterfaceListener? = null
        @JvmName("assignListenerNew") set
    /**
     * URL of the call that last delivered a response or failure to this client, written on
     * OkHttp's callback thread; hideLoadingIfNeeded compares it with buildUrl(methodPath).
     */
    private var lastRequestUrl: String? = ""
    private val logTag = "APILog"

    /**
     * Each instance builds its own client, so cancelRequest stops only calls started by this
     * instance, including FCM and QR polling calls.
     */
    private val httpClient = OkHttpClient.Builder()
        .eventListener(OkEventListenerClass(object : OkInterface {
            override fun callStart(call: Call) {
                showLoadingIfNeeded()
            }

            override fun callEnd(call: Call) {

            }

        }))
        .connectionSpecs(
            listOf(
                ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS
            )
        )
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()


    /**
     * show progress bar
     */

    private var showProgress: Boolean = false

    /**
     * Chooses bottom instead of center loading; postData sets it from horProgress before
     * enqueuing, so the value is in place when callStart fires.
     */
    private var horizontalProgress: Boolean? = false
    private var context: Context? = null

    constructor(context: Context?) {
        this.context = context
    }

    constructor(context: Context?, methodURL: String?, showProgress: Boolean) {
        this.context = context
        this.methodPath = methodURL
        this.showProgress = showProgress
    }

    fun setApiAddress(address: String?) { apiAddress = address }
    fun setSuperInterfaceListener(listener: SuperInterfaceListener?) { superInterfaceListener = listener }
    fun setCacheKey(key: String) { cacheKey = key }
    fun setListenerNew(listener: APIInterfaceListener?) { listenerNew = listener }

    /**
     * Runs on the main thread. A parsed error of null counts as success. Any exception thrown
     * while handling the reply, including one from a listener's success callback, ends in
     * handleError with the same body, so a listener can receive both callbacks.
     */
    private fun handleResponse(body: String) {
        try {
            response = FIDIBOAPIResponse(body)
            val error: String? = response?.error

            if (error == null) {
                //request is successful
                val responseObject = response!!.jsonObject

                // Missing keys default to false and 0; for example a reply holding only
                // "isPlusMode": true broadcasts true with timeout 0.
                val isPlusMode = responseObject.has("isPlusMode") && responseObject.getBoolean("isPlusMode")
                val plusModeTimeOut = if (responseObject.has("plusModeTimeOut")) {
                    responseObject.getInt("plusModeTimeOut")
                } else {
                    0
                }
                context?.sendBroadcast(
                    Intent("BOX_SERVER_STATE_LISTENER_KEY").putExtra(
                        "BOX_SERVER_STATE_KEY",
                        isPlusMode
                    ).putExtra("BOX_TIME_OUT_KEY", plusModeTimeOut)
                )

                // Listeners run before caching and the debug steps, so an exception they throw
                // skips the cache write and the flush of parked requests.
                superInterfaceListener?.onSuccessJSONObject(responseObject)
                listenerNew?.onSuccessJSONObject(responseObject)

                if (cacheKey.isNotEmpty())
                    // Overwrites any earlier entry for the key, and the map is shared by every
                    // client.
                    cacheMap[cacheKey] = responseObject

                // Text under debugInApp is shown in an info dialog with a single button and no
                // cancel button.
                if (responseObject.has("debugInApp")) {
                    context?.let { cont ->
                        val builder =
                            DialogBuilder(cont)
                        builder.setMessage(builder, responseObject.getString("debugInApp"))
                        builder.setButton(
                            builder,
                            SuperDialogButtonModel("باشه")
                        )
                        builder.setWithoutCancelBtn(builder, true)
                        builder.build().show(SDialogType.INFO)
                    }

                }
                // The xdebug object is stamped with its arrival time before being saved; a reply
                // without it saves an empty string, so stored debug data reflects the latest
                // successful reply.
                if (responseObject.has("xdebug")) {
                    responseObject.getJSONObject("xdebug").apply {
                        put("fetchTime", System.currentTimeMillis())
                        APIHelper.saveXDebugObject(context, toString())
                    }
                } else {
                    APIHelper.saveXDebugObject(context, "")
                }
                // Runs after every successful reply; it returns at once while
                // APIHelper.onlineSession is still empty.
                flushFailedRequests()
            } else {
                //request has some problem
                val errorMessage = this.response?.error ?: ""
                // Errors are matched by substring of the error text; a login failure broadcasts a
                // forced logout and then goes to handleError like any other error.
                if (errorMessage.contains("invalid username or password")) {
                    context?.sendBroadcast(Intent(KeyMapper.FORCE_LOGOUT_KEY))
                }
                // Clearing the stored session lets postData start a new startup request for later
                // session-less entities and keeps flushFailedRequests idle until a session is set
                // again.
                if (errorMessage.contains("session expired") || errorMessage.contains("session not specified")) {
                    APIHelper.onlineSession = ""
                    StartupHelper.sendStartupRequest(
                        context!!,
                        StartupHelper.CallingSourceSelector.retry
                    )
                    handleError(body)
                } else {
                    handleError(body)
                }


                //throw error to listener
            }
            hideLoadingIfNeeded()
        } catch (e: Exception) {
            e.printStackTrace()
            handleError(body)
            hideLoadingIfNeeded()
        }
    }

    /**
     * handle error after api request
     */
    private fun handleError(body: String) {
        // A non-empty body is parsed for listenerNew and exceptions from its onError are
        // swallowed; an empty body, as network failures pass, yields an empty object without that
        // guard.
        if (listenerNew != null && body.isNotEmpty()) {
            // A body that is not JSON, such as a gateway's error page, is passed on as an empty object.
            val json = try { JSONObject(body) } catch (e: JSONException) { JSONObject() }
            try {
                listenerNew?.onError(json)
            } catch (e: Exception) {
            }

        } else listenerNew?.onError(JSONObject())

        // This listener gets only the signal, no error details.
        superInterfaceListener?.onError()
        hideLoadingIfNeeded()
    }

    private fun showLoadingIfNeeded() {
        if (showProgress) {
            if (horizontalProgress!!)
                MainLoadingHelper.showBottomLoading(context)
            else
                MainLoadingHelper.showCenterLoading(context)
        }
    }

    /**
     * Hides only when the last finished call targeted this client's own URL, so a reply from
     * another path, such as an FCM or QR call, leaves loading shown. On a cache hit no call runs,
     * so the check uses whatever URL an earlier call left.
     */
    private fun hideLoadingIfNeeded() {
        if (showProgress && lastRequestUrl == buildUrl(methodPath)) {
            MainLoadingHelper.hideLoading(context)
        }

    }


    /**
     * Falls back to ENDPOINT when apiAddress is null. The replaced text is ENDPOINT followed by an
     * extra slash, which appears when ENDPOINT ends in a slash and the path starts with one. A
     * null path throws.
     */
    private fun buildUrl(path: String?): String {
        return StringUtils.replace(
            ((apiAddress ?: ENDPOINT) + path!!),
            ENDPOINT + "/",
            ENDPOINT
        )
    }

    /**
     * this method perform a post request to service api
     * @param entity JsonObject class which contains key value data
     * @param horProgress if true request shows a bottom loading instead of a center one
     */
    fun postData(entity: APIEntity?, horProgress: Boolean?, showNetworkError: Boolean) {
        // A cache hit replays the stored JSON through handleResponse without a network check, so
        // listeners, the broadcast and the flush all run again as for a live reply. With no
        // network or a null entity nothing is sent and postData calls no listener.
        if (cacheMap.containsKey(cacheKey)) {
            handleResponse(cacheMap[cacheKey].toString())
        } else if (StaticMethods.isNetworkAvailable(context, showNetworkError) && entity != null) {
            //check user has token or not
            if (UserInfoManager.getToken(context).isNotEmpty()) {
                // The token is added here only when non-empty, but the app-info block below
                // includes it under "ut" either way.
                entity.addParam("token", UserInfoManager.getToken(context))

            }
            entity.addParam("env", ENV)
            val fidiBoxToken: String = FidiboxCheckerMode.getFidiBoxToken(context)
            if (fidiBoxToken.isNotEmpty()) {
                entity.addParam("fidibox_token", fidiBoxToken)
            }
            // Encrypts the user token, the app signature and the device ID into one parameter; if
            // this fails the error is only printed and the request goes out without app_info.
            try {
                val securedTokenApiData = FIDIBOAPIRequest("")
                securedTokenApiData.addParam("ut", UserInfoManager.getToken(context))
                    .addParam(context!!.resources.getString(R.string.K_K), DeviceInfoManager.getAppSign(context))
                    .addParam("ds", DeviceInfoManager(context).deviceID)

                entity.addParam(
                    "app_info",
                    securedTokenApiData.encryptedData
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // getString throws when the entity has no session key, leaving session empty and
            // sending the request to the parking branch.
            var session: String = ""
            try {
                session = entity.entitiesString.getString("session")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Every path except app/start needs a session. The shared lists hold at most seven
            // entries in matching order; when full, the oldest entity, path and client are dropped
            // together, so an eighth parked request evicts the first. A startup request is sent
            // only while no online session is known.
            if (session.isEmpty() && methodPath != "app/start" && methodPath != null) {
                if (failEntities.size < 7) {
                    failEntities.add(entity.entitiesString)
                    failUrl.add(methodPath!!)
                    failClients.add(this)
                } else {
                    failEntities.removeAt(0)
                    failUrl.removeAt(0)
                    failClients.removeAt(0)

                    failClients.add(this)
                    failEntities.add(entity.entitiesString)
                    failUrl.add(methodPath!!)
                }
                if (APIHelper.onlineSession.isEmpty()) {
                    StartupHelper.sendStartupRequest(
                        context!!,
                        StartupHelper.CallingSourceSelector.nonSession
                    )
                }
            } else {
                try {
                    horizontalProgress = horProgress
                    val body: RequestBody =
                        RequestBody.create(JSON_TYPE, entity.entitiesString.toString())

                    // API_KEY comes from a string resource, and X-API-VERSION is fixed at 2.
                    val request: Request = Request.Builder()
                        .header(
                            "API_KEY",
                            context!!.getString(R.string.apiFiKey)
                        )
                        .header("X-API-VERSION", "2")
                        .url(buildUrl(methodPath!!))
                        .post(body)
                        .build()
                    (httpClient.newCall(request)).apply {
                        enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                try {
                                    // A cancelled call notifies no listener; cancelRequest hides
                                    // the loading itself.
                                    if (call.isCanceled()) {
                                        return
                                    }
                                    // Recorded before posting to the main thread so
                                    // hideLoadingIfNeeded, called from handleError, can match it.
                                    lastRequestUrl = call.request().url().toString()
                                    runOnMainThread(Runnable {
                                        handleError("")

                                    })
                                } catch (ce: Exception) {
                                    ce.printStackTrace()
                                }
                            }

                            // No status check is made, so a non-2xx body also goes to
                            // handleResponse; the body is read here on OkHttp's thread because
                            // string() blocks.
                            override fun onResponse(call: Call, response: Response) {
                                val body1 = response.body()
                                val msg = body1?.string()
                                lastRequestUrl = call.request().url().toString()
                                runOnMainThread(Runnable {
                                    handleResponse(msg ?: "")

                                })
                            }
                        })
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Replays every parked request through the client that parked it, adding the current online
     * session so postData sends it instead of parking it again, then empties all three lists. This
     * client's methodPath and showProgress are set from each entry during the loop and restored
     * afterwards.
     */
    fun flushFailedRequests() {
        if (APIHelper.onlineSession.isEmpty())
            return
        val ownPath = methodPath
        val ownProgress = showProgress
        var i = 0
        while (i < failEntities.size) {
            methodPath = failUrl[i]
            showProgress = failClients[i].showProgress
            // Each replay is a new asynchronous call; its reply runs handleResponse on the parked
            // client, which calls flushFailedRequests again.
            failClients[i].postData(
                APIEntity(failEntities[i])
                    .addParam("session", APIHelper.onlineSession),
                failClients[i].horizontalProgress, false
            )
            i++
        }
        failEntities.clear()
        failUrl.clear()
        failClients.clear()
        methodPath = ownPath
        showProgress = ownProgress
    }

    /**
     * A new main-looper Handler per post; callbacks arrive on OkHttp's threads, while listeners
     * and dialogs run on the main thread.
     */
    private fun runOnMainThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    /**
     * Cancels every queued and running call of this instance's client; those calls then return
     * early from onFailure without notifying listeners.
     */
    fun cancelRequest() {
        if (showProgress) {
            MainLoadingHelper.hideLoading(context)
        }
        httpClient?.dispatcher()?.cancelAll()
    }

    /**
     * set json params and make post request
     * @param entity    request entity
     */
    fun sendFCMToken(entity: APIEntity) {
        // Posts the entity unchanged to a fixed FCM address with its own key header, skipping the
        // token, env, session and caching steps of postData. A parsed reply goes only to
        // listenerNew; an unparsable one leads to handleError with an empty body.
        val body: RequestBody =
            RequestBody.create(JSON_TYPE, entity.entitiesString.toString())
        val request: Request = Request.Builder()
            .header(
                "X-FCM-CLIENT-KEY",
                context!!.getString(R.string.fcmFiKey)
            )
            .url("https://tools.bookshop.example:4043/bookshop/fcm")
            .post(body)
            .build()

        (httpClient.newCall(request))?.apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    try {
                        if (call.isCanceled()) {
                            return
                        }
                        runOnMainThread(Runnable {
                            handleError("")

                        })
                    } catch (ce: Exception) {
                        ce.printStackTrace()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body1 = response.body()
                    val msg = body1?.string()
                    runOnMainThread(Runnable {
                        try {
                            listenerNew?.onSuccessJSONObject(JSONObject(msg))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            handleError("")
                        }
                    })
                }
            })
        }
    }

    fun pollingForQR(qrCode: String) {
        // A GET poll for the QR id. The reply goes only to superInterfaceListener and a parse
        // failure is only logged, while a network failure goes through handleError.
        val request: Request = Request.Builder()
            .url("https://box.bookshop.example/scanner/poll?qr_id=$qrCode")
            .build()
        httpClient?.newCall(request)?.apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    try {
                        if (call.isCanceled()) {
                            return
                        }
                        runOnMainThread(Runnable {
                            handleError("")

                        })
                    } catch (ce: Exception) {
                        ce.printStackTrace()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body1 = response.body()
                    val msg = body1?.string()
                    runOnMainThread(Runnable {
                        try {
                            superInterfaceListener?.onSuccessJSONObject(JSONObject(msg))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    })
                }
            })
        }
    }

    /**
     * Shared by all instances for the life of the process.
     */
    companion object {
        /**
         * Written by handleResponse under non-empty cache keys and read by postData.
         */
        val cacheMap = HashMap<String, JSONObject>()
        /**
         * Parallel lists where index i of each describes the same parked request; postData and
         * flushFailedRequests change them together.
         */
        var failEntities = ArrayList<JSONObject>()
        var failUrl = ArrayList<String>()
        var failClients = ArrayList<APIClient>()

        /**
         * Added as the env parameter to each entity that postData prepares.
         */
        var ENV: String = "pro"
        /**
         * Base URL used when apiAddress is null and in the slash replacement of buildUrl.
         */
        var ENDPOINT: String = "https://api2.bookshop.example/"

        val JSON_TYPE: MediaType? =
            MediaType.parse("application/json; charset=utf-8")
    }
}
