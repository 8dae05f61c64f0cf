/*
 * Base fragment that inflates a subclass layout, wires an optional swipe-to-refresh view and
 * reacts to changes in the main shared preferences. Its listener forwards every change to
 * mainSharedPreferencesCallback and to onPreferenceKeyChanged, which maps three keys to the
 * account, subscription and favourite-count hooks. Account and subscription changes that arrive
 * while the fragment is paused are stored as pending flags and replayed in onResume, which also
 * sends analytics. fragmentIsAlive is false between onPause and onResume, and it gates those
 * refreshes and every toast and message helper.
 */
package com.fennodor.superClasses

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder

abstract class BaseFragment : DialogFragment(), SwipeRefreshLayout.OnRefreshListener{
    private var swipeRefresh: SwipeRefreshLayout? = null
    var mainSharedPreferencesCallback : MainSharedPreferencesCallback? = null
    private var mainPreferences: SharedPreferences? = null

    // Changes seen while paused are applied on the next resume
    private var pendingAccountRefresh = false
    /**
     * Cleared before the refresh runs, so several matching changes during one pause lead to a
     * single refresh on resume.
     */
    private var pendingSubscriptionRefresh = false
    /**
     * Starts true, so the fragment counts as alive before its first onPause even if it has not yet
     * resumed.
     */
    var fragmentIsAlive = true

    /**
     * Kept in a field because SharedPreferences holds listeners only weakly; the same instance is
     * passed to both register and unregister.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener{ sharedPreferences, key ->
        mainSharedPreferencesCallback?.let {
            it.changePreferences(sharedPreferences, key)
        }
        onPreferenceKeyChanged(key)
    }

    open fun onFavCountChanged(){

    }

    open fun onUserAccountChanged(isLogin: Boolean){

    }

    open fun onUserSubscriptionChanged(){

    }

    open fun onSwipeRefresh(){

    }

    abstract fun configViewModel()

    abstract fun getFragmentLayout(): Int

    abstract fun onCreateViewBase(view: View, inflater: LayoutInflater)

    open fun reselectedThis() {

    }

    fun setActive(isA:Boolean){
        userVisibleHint = isA
    }

    fun setHide(){
        userVisibleHint = false
    }

    /**
     * requireActivity throws when the fragment is detached, so read this only while it is
     * attached.
     */
    val isOnline: Boolean
        get() = StaticMethods.isNetworkAvailable(requireActivity(), false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        setCancelable(true)
        // Registration happens later, in onCreateView, and lasts until onDestroy, so changes keep
        // arriving while the view is destroyed. Registering the same instance again is harmless.
        mainPreferences = PreferencesHelper.getMainPreferences(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getFragmentLayout(), container, false)

        configViewModel()

        mainPreferences?.let {
            it.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        }

        // The id is optional in subclass layouts; without it, swipeRefresh becomes null and no
        // refresh listener is attached.
        swipeRefresh = view.findViewById(R.id.swipeRefreshView)
        if (swipeRefresh!=null){
            swipeRefresh!!.setOnRefreshListener(this)
        }

        onCreateViewBase(view, inflater)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        mainPreferences?.let {
            it.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        }
    }

    override fun onPause() {
        super.onPause()
        fragmentIsAlive = false
    }

    /**
     * The spinner is stopped before the subclass hook runs, so no refresh indicator shows unless
     * the subclass turns it on again.
     */
    override fun onRefresh() {
        swipeRefresh?.setRefreshing(false)
        onSwipeRefresh()
    }

    /**
     * Pending refreshes run after fragmentIsAlive is set, with the account refresh before the
     * subscription refresh, and then analytics.
     */
    override fun onResume() {
        super.onResume()
        fragmentIsAlive = true

        if (pendingAccountRefresh){
            pendingAccountRefresh = false
            refreshUserAccount()
        }

        if (pendingSubscriptionRefresh){
            pendingSubscriptionRefresh = false
            refreshSubscription()
        }

        sendScreenAnalytics()
    }

    /**
     * Screens whose name is empty are not reported; all others send an event on every resume.
     */
    fun sendScreenAnalytics() {
        val screenName = getScreenNameForAnalytics()
        if (screenName.isNotEmpty()){
            CoreAnalyticsHandler.sendEventToAnalytics(activity, screenName)
        }
    }

    abstract fun getScreenNameForAnalytics(): String

    /**
     * Keys other than these three are ignored. userFavCount calls its hook even while the fragment
     * is paused, with no pending flag. For example, a user_idv2 change during a pause sets
     * pendingAccountRefresh, and the next onResume calls refreshUserAccount once.
     */
    fun onPreferenceKeyChanged(key: String?){
        when(key){
            "user_idv2"->{
                if (fragmentIsAlive) {
                    refreshUserAccount()
                } else {
                    pendingAccountRefresh = true
                }
            }

            "SUB_CURRENT_PLAN_KEY"->{
                if (fragmentIsAlive) {
                    refreshSubscription()
                } else {
                    pendingSubscriptionRefresh = true
                }
            }

            "userFavCount"-> onFavCountChanged()
        }
    }

    /**
     * Login state is read fresh from UserInfoManager rather than from the changed preference
     * value. requireContext throws when the fragment is detached.
     */
    fun refreshUserAccount(){
        val isLogin = UserInfoManager.userIsLogin(requireContext())
        onUserAccountChanged(isLogin)
    }

    fun refreshSubscription(){
        onUserSubscriptionChanged()
    }

    /**
     * Both getters return the same field. setSwipeRefreshView replaces it but does not attach this
     * fragment as its refresh listener.
     */
    fun getMainSwipeRefreshView(): SwipeRefreshLayout? {
        return swipeRefresh
    }

    fun getSwipeRefreshView(): SwipeRefreshLayout? {
        return swipeRefresh
    }

    fun setSwipeRefreshView(swipeRefresh: SwipeRefreshLayout?) {
        this.swipeRefresh = swipeRefresh
    }

    /**
     * Each toast helper passes the nullable context to ToastBuilder; the helpers differ only in
     * their SToastType.
     */
    fun showFailToast(message: String?){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.ERROR)
        }
    }

    fun showSuccessToast(message: String?){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.SUCCESS)
        }
    }

    fun showWarningToast(message: String){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.WARNING)
        }
    }

    fun showInfoToast(message: String){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.INFO)
        }
    }

    fun showFailToast(resId:Int){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(resId)
                .build()
                .show(SToastType.ERROR)
        }
    }

    fun showSuccessToast(resId:Int){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(resId)
                .build()
                .show(SToastType.SUCCESS)
        }
    }

    fun showWarningToast(resId:Int){
        if (fragmentIsAlive) {
            ToastBuilder(context)
                .setMessage(resId)
                .build()
                .show(SToastType.WARNING)
        }
    }

    /**
     * Nothing is shown while the fragment is paused or has no activity; onActionClicked runs only
     * when the retry action is clicked.
     */
    fun showSuperMessage(message: Int, cancelable: Boolean, onActionClicked: () -> Unit){
        if (fragmentIsAlive) {
            activity?.let {
                val superMessage = SuperMessageView(it, message, cancelable, null)
                superMessage.showDialog()
                superMessage.actionCallback = object: SuperMessageView.ActionCallback{
                    override fun onRetryClick() {
                        onActionClicked()
                    }
                }
            }
        }
    }
}
