/*
 * Links the Flutter side to Android through three method channels: one triggers e-ink screen
 * refreshes via ThirdPartyScreenUtils, one switches volume-key forwarding on or off, and one opens
 * the Bazaar review page for this app. The flag isChangePageByVolumeActive is written only by Dart
 * calls on the volume channel and read in onKeyDown. onKeyDown sends key presses back to Dart over
 * that same channel. configureFlutterEngine must run before any key reaches onKeyDown, because the
 * lateinit volumeMethodChannel would otherwise throw UninitializedPropertyAccessException.
 */
package com.fennodor.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import com.ryanheise.audioservice.AudioServiceFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : AudioServiceFragmentActivity() {

    private val FIDIBOOK_CHANNEL_NAME = "com.fennodor.flutter/fidibook"
    private var fidibookMethodChannel: MethodChannel? = null

    private lateinit var volumeMethodChannel: MethodChannel
    /**
     * Starts false, so volume keys are not forwarded until Dart sends setActive.
     */
    private var isChangePageByVolumeActive: Boolean = false
    private val VOLUME_CHANNEL_NAME = "Fennodor/volume"

    // A separate channel for custom actions like Cafe Bazaar
    private var customMethodChannel: MethodChannel? = null
    private val CUSTOM_CHANNEL_NAME = "com.fennodor.app/channel"

    // Bazaar specific constants
    private val BAZAAR_PACKAGE_NAME = "com.farsitel.bazaar"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val activity = this

        // --- Fidibook Channel ---
        fidibookMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, FIDIBOOK_CHANNEL_NAME)
        fidibookMethodChannel!!.setMethodCallHandler { call, result ->
            if (call.method == "refreshScreenPartial") {
                refreshScreenPartial()
                result.success(true)
            } else if (call.method == "refreshScreenFull") {
                refreshScreenFull()
                result.success(true)
            } else {
                // Unknown method names are answered with a null success rather than
                // notImplemented, so Dart callers get no error.
                result.success(null)
            }
        }

        // --- Volume Channel ---
        volumeMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, VOLUME_CHANNEL_NAME)
        volumeMethodChannel.setMethodCallHandler { call, result ->
            if (call.method == "setActive") {
                activity.isChangePageByVolumeActive = true
            } else if (call.method == "setInactive") {
                activity.isChangePageByVolumeActive = false
            }
            // Every call gets a null reply, including unrecognized ones. Unrecognized names leave
            // the flag unchanged.
            result.success(null)
        }

        // --- Cafe Bazaar Channel ---
        customMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CUSTOM_CHANNEL_NAME)
        customMethodChannel!!.setMethodCallHandler { call, result ->
            if (call.method == "openBazaarInAppReview") {
                try {
                    // Checking first turns a missing Bazaar app into an UNAVAILABLE error.
                    // ActivityNotFoundException is still caught below in case no activity accepts
                    // the intent.
                    if (isBazaarInstalled()) {
                        openBazaarInAppReviewPage()
                        result.success("Bazaar comment page opened successfully.")
                    } else {
                        result.error("UNAVAILABLE", "Bazaar app is not installed.", null)
                    }
                } catch (e: ActivityNotFoundException) {
                    Log.e("FennodorCafebazaar", "Activity not found for Bazaar intent", e)
                    result.error("ACTIVITY_NOT_FOUND", "Could not launch Bazaar activity.", e.message)
                } catch (e: Exception) {
                    // Catches any other Exception from the check or the launch, so those failures
                    // still reply with an error instead of leaving the Dart call unanswered.
                    Log.e("FennodorCafebazaar", "Generic error opening Bazaar", e)
                    result.error("EXCEPTION", "An unexpected error occurred.", e.message)
                }
            } else {
                result.notImplemented()
            }
        }
    }

    private fun refreshScreenPartial() {
        // Each call builds a new ThirdPartyScreenUtils that holds only the context, so no state
        // carries over between refreshes.
        ThirdPartyScreenUtils(this).refreshScreen(window.decorView)
    }

    private fun refreshScreenFull() {
        ThirdPartyScreenUtils(this).refreshReaderScreen()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys are consumed by returning true only while the flag is set. Otherwise they
        // fall through to the checks below and then to super.
        if (isChangePageByVolumeActive) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeMethodChannel.invokeMethod("volumeBtnPressed", "volume_up")
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeMethodChannel.invokeMethod("volumeBtnPressed", "volume_down")
                return true
            }
        }

        // Page keys are forwarded on the volume channel whatever the flag's state, and are
        // consumed so the default handler never sees them.
        when (keyCode) {
            92 -> { // KEYCODE_PAGE_UP
                volumeMethodChannel.invokeMethod("pageBtnPressed", "page_up")
                return true
            }
            93 -> { // KEYCODE_PAGE_DOWN
                volumeMethodChannel.invokeMethod("pageBtnPressed", "page_down")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // --- Private Helper Functions for Bazaar ---

    /**
     * Checks if the Cafe Bazaar app is installed on the device.
     * @return True if Bazaar is installed, false otherwise.
     */
    private fun isBazaarInstalled(): Boolean {
        return try {
            // getLaunchIntentForPackage yields null when the package has no launchable activity,
            // which is reported as false. Exceptions are logged and also count as false.
            packageManager.getLaunchIntentForPackage(BAZAAR_PACKAGE_NAME) != null
        } catch (e: Exception) {
            Log.e("FennodorCafebazaar", "Error checking for Bazaar package", e)
            false
        }
    }

    /**
     * Opens the Cafe Bazaar in-app review page for the current app.
     */
    private fun openBazaarInAppReviewPage() {
        // Create bazaar url
        val intent = Intent(Intent.ACTION_EDIT).apply {
            data = Uri.parse("bazaar://details?id=$packageName")
            // Restricting the intent to Bazaar's package means no other app can take it. If Bazaar
            // cannot handle it, startActivity throws ActivityNotFoundException.
            setPackage(BAZAAR_PACKAGE_NAME)
            // Starts the Bazaar activity in a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }
}
