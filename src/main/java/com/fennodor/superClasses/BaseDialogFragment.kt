/*
 * Base DialogFragment that inflates a subclass layout, lets the subclass set up its view model and
 * views, and reports dismissal through onDialogClose. On each resume the dialog is placed as a
 * full-width, content-height sheet at the bottom, and outside-tap cancel is applied. isResumed is
 * false between onPause and onResume, and the toast helpers show nothing while it is false.
 */
package com.fennodor.superClasses

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder

abstract class BaseDialogFragment(private val cancelable:Boolean):DialogFragment(){

    private var isResumed = true

    abstract fun getFragmentLayout(): Int

    abstract fun onCreateViewBase(view: View, inflater: LayoutInflater)

    abstract fun onDialogClose()

    abstract fun configViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        // The cancelable flag covers the back press here and outside taps in onResume.
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        setCancelable(cancelable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getFragmentLayout(), container, false)

        // configViewModel runs before onCreateViewBase, so view setup can rely on the view model
        // already being configured.
        configViewModel()

        onCreateViewBase(view,inflater)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also fires when the dialog is cancelled. The base dismissal runs first, then the
        // subclass hook.
        onDialogClose()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(cancelable)
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        isResumed = true
    }

    fun showFailToast(message:String){
        if (isResumed) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.ERROR)
        }
    }

    fun showToast(message:String){
        if (isResumed) {
            ToastBuilder(context)
                .setMessage(message)
                .build()
                .show(SToastType.SUCCESS)
        }
    }

    fun showFailToast(resid:Int){
        if (isResumed) {
            ToastBuilder(context)
                .setMessage(resid)
                .build()
                .show(SToastType.ERROR)
        }
    }

}
