/*
 * Drives the shared dialog, message box and toast under Robolectric and checks what a user would
 * see. Each test builds the widget and shows it, runs the main looper where work was posted, then
 * clicks or reads its views. The toast test relies on ShadowToast.getLatestToast staying null
 * while every toast is skipped.
 */
package com.fennodor

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.superClasses.SuperMessageView
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The app's dialog, message box and toast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogAndToastTest {

    @Test
    fun aDialogButtonRunsItsActionAndClosesTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        var clicked = 0
        // A single button whose listener counts clicks, so the test can tell one run of the action
        // from a repeated one.
        val dialog = DialogBuilder(app)
            .setTitle("عنوان")
            .setMessage("پیام")
            .setButton(SuperDialogButtonModel("باشه", onClickListener = { clicked++ }))
            .build()
        dialog.show(SDialogType.WARNING)
        // Runs the work that showing the dialog left on the main looper, before its views are
        // read.
        ShadowLooper.idleMainLooper()

        assertTrue(dialog.isShowing)
        assertEquals("پیام", dialog.findViewById<TextView>(R.id.message).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.recycleList)
        // findViewHolderForAdapterPosition finds only holders of laid-out rows, so the list is
        // measured and laid out by hand. The width is exactly 600, and a height spec of 0 is
        // UNSPECIFIED.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 600, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        // One click ran the action exactly once and also dismissed the dialog.
        assertEquals(1, clicked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theMessageBoxRetryClosesItAndCallsBack() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var retried = false
        val message = SuperMessageView(activity, R.string.toastErrorTitle, true, null)
        message.showDialog()
        // The callback is set after showDialog, so the box must read it when retry is tapped, not
        // when it is shown.
        message.actionCallback = object : SuperMessageView.ActionCallback {
            override fun onRetryClick() {
                retried = true
            }
        }
        // The dialog that showDialog opened is the latest one Robolectric recorded.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.superMessageRetry).performClick()

        assertTrue(retried)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aToastShowsItsMessageAndAnEmptyOneIsNotShown() {
        val app = RuntimeEnvironment.getApplication()
        ToastBuilder(app).setMessage("").build().show(SToastType.INFO)
        // An empty message shows nothing, so no toast has been recorded yet.
        assertNull(ShadowToast.getLatestToast())
        // a screen that has left its activity has no context: its toast is not shown
        ToastBuilder().setMessage("ذخیره شد").build().show(SToastType.ERROR)
        // Still null, because a builder without a context shows nothing either.
        assertNull(ShadowToast.getLatestToast())

        ToastBuilder(app).setMessage("ذخیره شد").build().show(SToastType.SUCCESS)
        val toast = ShadowToast.getLatestToast()
        // The toast uses a custom view. Its message and its title, which depends on the type
        // (SUCCESS gives toastSuccessTitle), are read from that view.
        assertEquals("ذخیره شد", toast.view!!.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(app.getString(R.string.toastSuccessTitle),
            toast.view!!.findViewById<TextView>(R.id.title).text.toString())
    }
}
