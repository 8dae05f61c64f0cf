/*
 * Sets up process-wide services at startup and holds shared static state. onCreate publishes the
 * context in the companion first, then prepares the storage folders, Fresco and Firebase, so code
 * that runs after onCreate can read App.applicationContext.
 */
package com

import android.app.Application
import android.content.Context
import com.briteTec.manager.FennodorPlayerState
import com.dorririx.ConfigClass
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp

/**
 * The app's base Application: keeps the application context for the code that has none at hand,
 * the player's state for the widgets that ask for it, and sets up storage and the image loader.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Companion.applicationContext = this
        ConfigClass.validateStorageFolders(this)
        Fresco.initialize(this)
        FirebaseApp.initializeApp(this)
    }

    companion object {
        /**
         * Null until onCreate runs.
         */
        var applicationContext: Context? = null
        val playerChannels: MutableCollection<String> = LinkedHashSet()
        var playerState: FennodorPlayerState = FennodorPlayerState.NONE
    }
}
