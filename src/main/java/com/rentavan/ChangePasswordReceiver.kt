/*
 * Reacts to a broadcast by logging the user out and, while a static flag is still false, showing
 * an info dialog. The dialog's one button opens LoginActivity in a new task and sends a login-view
 * analytics event. The companion flag keeps repeated broadcasts from stacking dialogs.
 */
package com.rentavan

import android.content.Context
import android.content.Intent
import com.welnonex.LoginActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.dorririx.UserLogoutHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ChangePasswordReceiver : Hilt_ChangePasswordReceiver() {

    @Inject
    lateinit var analyticService: AnalyticService

    companion object {
        // Keeps the password-changed dialog from being shown more than once
        var changeDialogIsShown = false
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class's onReceive must run first because it injects analyticService.
        super.onReceive(context, intent)

        val builder = DialogBuilder(context).apply {
            setMessage(R.string.passWasChange)
            setButton(
                SuperDialogButtonModel(
                    "ورود"
                ) {
                    // NEW_TASK is needed because the receiver's context is not an activity.
                    val loginIntent = Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    analyticService.sendLoginRegisterViewEvent(this@apply::class.java.simpleName)
                    context.startActivity(loginIntent)
                })
        }

        builder.build().apply {

            if (!changeDialogIsShown) {
                show(SDialogType.INFO)
                changeDialogIsShown = true
            }

            // Runs on every broadcast, even when the dialog is skipped.
            UserLogoutHelper.logoutApp(context)
        }
    }
}
