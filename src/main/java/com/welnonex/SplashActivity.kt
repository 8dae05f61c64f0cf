/*
 * Splash screen that decides when and where to go next. onCreate shows the layout and registers
 * sessionReceiver. When the network is up it sends the startup request, and the broadcast then
 * calls openNextScreen; otherwise it calls openNextScreen at once. Guarded by nextOpened, that
 * method starts WelcomeActivity or MainActivity once and finishes this activity, and onDestroy
 * removes the receiver that onCreate registered.
 */
package com.welnonex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.StaticMethods
import com.galtemex.analyticsmodule.AnalyticService
import com.soldaria.databinding.AbdActivitySplashBinding
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.StartupHelper
import javax.inject.Inject

/**
 * Launcher: shows the splash animation, starts the session (app/start) and, once the session
 * answer arrives (or at once without network), opens the onboarding on first use, else the main screen.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    @Inject
    lateinit var analyticServiceHelper: AnalyticService

    /**
     * Set on the first openNextScreen call, so a repeated or late broadcast does nothing.
     */
    private var nextOpened = false

    private val sessionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            openNextScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AbdActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before the request goes out, so a quick answer is not missed.
        registerReceiver(sessionReceiver, IntentFilter(KeyMapper.SESSION_CALLBACK_RECEIVER))
        if (StaticMethods.isNetworkAvailable(this, false)) {
            StartupHelper.sendStartupRequest(applicationContext, StartupHelper.CallingSourceSelector.nonSession)
        } else {
            openNextScreen()
        }
    }

    private fun openNextScreen() {
        if (nextOpened || isFinishing) return
        nextOpened = true
        // Read without consuming: WelcomeActivity itself clears the first-use flag (ConfigClass.isFirstTime).
        val firstUse = getSharedPreferences("fennodor", Context.MODE_PRIVATE).getBoolean("FIRST_USE_KEY923", true)
        val intent = if (firstUse) Intent(this, WelcomeActivity::class.java)
        else Intent(this, MainActivity::class.java).putExtra("fromIntro", "fromIntro")
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(sessionReceiver)
        super.onDestroy()
    }
}
