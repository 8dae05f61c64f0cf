/*
 * Builds Google sign-in options that request an ID token, a server auth code and the email. For a
 * FragmentActivity only, it also builds an auto-managed GoogleApiClient used to start sign-in and
 * to sign out.
 */
package com.fennodor

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.euphratesmedia.webservicehelpers.R
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient

class GoogleAuthApi(private val context: Context) {
    val gso: GoogleSignInOptions
    val mGoogleApiClient: GoogleApiClient?

    init {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(context.getString(R.string.server_client_id))
                .requestIdToken(context.getString(R.string.server_client_id)).requestEmail().build()
        // enableAutoManage ties connect and disconnect to the activity's lifecycle; other contexts
        // leave the client null.
        mGoogleApiClient = if (context is FragmentActivity) {
            GoogleApiClient.Builder(context)
                    .enableAutoManage(context, null)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build()
        } else {
            null
        }
    }

    constructor(activity: Activity) : this(activity as Context)

    fun signInIntent(): Intent? {
        return Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
    }

    fun signout() {
        // Signs out only while connected, then reconnects so the same client can be used again.
        mGoogleApiClient?.takeIf { it.isConnected }?.let {
            Auth.GoogleSignInApi.signOut(it)
            it.disconnect()
            it.connect()
        }

    }
}
