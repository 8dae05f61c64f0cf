/*
 * Call create first, then show the returned Tooltip with showAlignBottom and close it with
 * dismiss. Each create call inflates a fresh view and popup. When a lifecycle owner is given,
 * create also registers a new observer on that owner.
 */
package fennodor.testapp.com.subscriptionmodule.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.adapters.TooltipListAdapter

/**
 * Builds the plan description tooltip: a popup with the title and one row per line
 * (TooltipListAdapter), closed on outside touch or when the owner is destroyed.
 */
class SubPlanDescriptionTooltip(private val title: String?, private val lines: ArrayList<String>?) {

    fun create(context: Context, lifecycleOwner: LifecycleOwner?): Tooltip {
        val view = LayoutInflater.from(context).inflate(R.layout.plan_description_tooltip, null, false)
        val titleView: TextView = view.findViewById(R.id.title)
        titleView.text = title ?: ""
        // A null or empty title hides the title view entirely (GONE), so no blank row takes up
        // space.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val list: RecyclerView = view.findViewById(R.id.recycleList)
        list.layoutManager = LinearLayoutManager(context)
        // Null lines become an empty list, so the adapter never receives null.
        list.adapter = TooltipListAdapter(context, lines ?: arrayListOf())
        val tooltip = Tooltip(view)
        // Without an owner, nothing closes the popup on destroy. With an owner, ON_DESTROY
        // dismisses it, and dismiss does nothing if the popup is already closed.
        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) tooltip.dismiss()
        })
        return tooltip
    }

    class Tooltip(content: View) {
        /**
         * The final true makes the popup focusable, so it takes touch and key input while it is
         * shown.
         */
        val popup = PopupWindow(
            content,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // A transparent background keeps only the inflated layout visible while still giving
            // the popup a background drawable for outside-touch dismissal.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }

        val isShowing: Boolean get() = popup.isShowing

        /** Shows the tooltip under the anchor view. */
        fun showAlignBottom(anchor: View) {
            // An anchor that is not yet attached to a window has no token, and showing against it
            // would throw. In that case the call returns without showing.
            if (anchor.windowToken == null) return
            popup.showAsDropDown(anchor)
        }

        fun dismiss() {
            // The guard makes repeated calls harmless, for example an ON_DESTROY that arrives
            // after an outside touch has already closed the popup.
            if (popup.isShowing) popup.dismiss()
        }
    }
}
