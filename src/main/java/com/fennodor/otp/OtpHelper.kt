/*
 * Starts Play services SMS Retriever so it listens for an incoming SMS; the returned task is not
 * awaited.
 */
package com.fennodor.otp

import android.content.Context
import com.google.android.gms.auth.api.phone.SmsRetriever

object OtpHelper {
    fun startOtp(context: Context) {
        SmsRetriever.getClient(context).startSmsRetriever()
    }
}
