/*
 * Shows the account's active devices, taken from a LoginResponse, and lets the user revoke some
 * before starting the login again. newInstance stores the login type in the arguments but sets
 * loginResponse directly on the new instance, so the response exists only in that field.
 * setupViews fills the title and the list adapter from loginResponse. The adapter's remove
 * callback leads to revokeDevice, which posts a removal request; on success it marks that row
 * through the adapter and may enable the login button. The login button passes the stored response
 * and login type back to the host LoginActivity's doLogin.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.LoginActivity
import com.welnonex.LoginActivity.LoginType
import com.adapter.MyDevicesOnAccountAdapter
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.getBase
import com.fennodor.newAPI.APINameList
import com.fennodor.views.MainButton
import com.model.ActiveDevicesItem
import com.model.LoginResponse
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import javax.inject.Inject
import org.json.JSONObject
import com.soldaria.R

@AndroidEntryPoint
class RevokeDeviceFragment : Hilt_RevokeDeviceFragment() {

    companion object {
        fun newInstance(
            loginResponse: LoginResponse,
            loginType: LoginType) =
            RevokeDeviceFragment().apply {
                arguments = Bundle().apply {
                    putString("login_type", loginType.name)
                }
                // loginResponse is a private field, set from inside apply on the new instance
                // after the arguments are attached.
                this.loginResponse = loginResponse
            }
    }

    @Inject
    lateinit var analyticService: AnalyticService

    lateinit var loginBtn: MainButton
    /**
     * PHONE is kept when the arguments hold no login type.
     */
    private var loginType: LoginType = LoginType.PHONE
    lateinit var title: TextView
    lateinit var loading: ProgressBar
    lateinit var adapter: MyDevicesOnAccountAdapter

    override fun getFragmentLayout(): Int = R.layout.fragment_revoke_devices

    override fun getScreenNameForAnalytics(): String = this.javaClass.simpleName


    // Tracks whether the fragment is currently resumed
    private var isResumed = true
    /**
     * newInstance replaces this default before the view is built; setupViews reads it for the
     * title and the adapter.
     */
    private var loginResponse = LoginResponse()
    override fun configViewModel() {
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        setupViews(view)
    }

    override fun onPause() {
        super.onPause()
        // Marks the fragment as no longer resumed.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.get("login_type") as String?)?.let {
            loginType = LoginType.valueOf(it)
        }
        analyticService.sendRevokeDeviceViewEvent()
    }

    fun setupViews(view: View) {
        title = view.findViewById(R.id.title) as TextView
        title.text = loginResponse.deviceLimitedMessage
        // The adapter builds its rows from loginResponse. Its remove callback hands the device,
        // its token and the row position straight to revokeDevice.
        adapter = MyDevicesOnAccountAdapter(context!!, loginResponse).apply {
            deviceRemoveCallback = object : MyDevicesOnAccountAdapter.DeviceRemoveCallback {
                override fun removeFromDevices(device: ActiveDevicesItem, token: String, position: Int) {
                    revokeDevice(device, token, position)
                }
            }
        }
        val list = view.findViewById(R.id.recycleList) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        loginBtn = view.findViewById(R.id.loginBtn) as MainButton
        loading = view.findViewById(R.id.loading) as ProgressBar
        // The context is unwrapped with getBase and cast to LoginActivity. The same response is
        // passed again with the chosen login type, so doLogin runs again after devices have been
        // revoked.
        loginBtn.setSafeClickListener {
            (getBase(context) as LoginActivity).apply {
                doLogin(
                        this@RevokeDeviceFragment.loginResponse,
                        null,
                        loginType = this@RevokeDeviceFragment.loginType
                )
            }
        }
        (activity as LoginActivity).later.visibility = View.INVISIBLE
    }

    /**
     * Each call sends one removal request. The row position i is captured so the success callback
     * marks the matching adapter row.
     */
    fun revokeDevice(dItem: ActiveDevicesItem, device_token: String, i: Int) {
        val API = APIClient(context, APINameList.REMOVE_DEVICE_FROM_ACCOUNT, false).apply {
            setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    // isAdded stops the callback from touching views or resources after the
                    // fragment has been detached while the request was running.
                    if (!isAdded) return
                    hideLoading()
                    showFailToast(R.string.failedRemoveDevice)

                }

                override fun onSuccessJSONObject(response: JSONObject?) {
                    if (!isAdded) return

                    hideLoading()

                    // A null response throws at !!. getJSONObject and getBoolean throw
                    // JSONException if output or login_allowed is missing.
                    val output = response!!.getJSONObject("output")
                    val allow = output.getBoolean("login_allowed")
                    updateLoginState(allow)
                    // The row is marked inactive on every successful reply, whatever login_allowed
                    // says.
                    adapter.setDeactiveItem(i)
                }
            })
        }
        val entity = APIEntity().apply {
            addParam("token", device_token)
            addParam("device_key", dItem.id)
        }
        API.postData(entity, false, false)
        // The indicator is hidden by whichever callback runs, as long as the fragment is attached.
        showLoading()
    }

    fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * Only true changes the screen: it enables the button and swaps in the account title. false
     * leaves both as they were, so this method never disables the button.
     */
    fun updateLoginState(allow: Boolean) {
        if (allow) {
            loginBtn.isEnabled = true
            title.text = resources.getString(R.string.enterToYourAccount)
        }
    }
}
