/*
 * Shows how many subscription days remain and how many are reserved, with an optional action
 * button whose look follows the user's subscription state. The layout is inflated once at
 * construction, and its child views are cached in fields. initView then fills them from a
 * SubDayRemainingModel. initView must run before the button responds, because the click listener
 * is attached there. Clicks are forwarded to onButtonClicked, which is read at click time, so the
 * host can set it before or after initView.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fennodor.CoreConfig
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.PersianClass

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.models.SubDayRemainingModel

class PlanDayRemainingView @kotlin.jvm.JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {
    private var actionButton: SmallSubButton? = null
    private var dayRemaining: TextView? = null
    private var reservedDay: TextView? = null
    var onButtonClicked: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.plus_day_limitation_view_layout, this, false)
        actionButton = view.findViewById(R.id.actionButton)
        dayRemaining = view.findViewById(R.id.dayRemaining)
        reservedDay = view.findViewById(R.id.reservedDay)
        addView(view)
    }

    /**
     * Chooses the BORDER style with the reserve label when the user is subscribed, and the FILL
     * style with the extend label when expired. The subscribed check wins if both hold. If neither
     * holds, the button keeps its current style and text.
     */
    private fun refreshButtonStyle() {
        when {
            SubscriptionConfig.userIsInSub(context) -> {
                actionButton?.changeStyle(SmallSubButton.ButtonStyle.BORDER)
                actionButton?.text = context.getString(R.string.reservePlus)
            }
            SubscriptionConfig.userIsExpire(context) -> {
                actionButton?.changeStyle(SmallSubButton.ButtonStyle.FILL)
                actionButton?.text = context.getString(R.string.extend)
            }
        }
    }

    fun initView(
        dataModel: SubDayRemainingModel?
    ) {
        val plusConfig = CoreConfig.getMainConfigModel(context).plusConfig
        if (dataModel?.isHasSub == true) {
            val dayRemainStr = context.getString(R.string.dayRemainingFormat)
            dayRemaining?.text = PersianClass.farsiNumbers(
                String.format(
                    dayRemainStr,
                    dataModel.days ?: 0
                )
            )
            // Days at or below the configured threshold turn red. For example, with a threshold of
            // 3, 3 days is red and 4 uses the plus color. A missing value on either side counts as
            // 0, so with no threshold only 0 days shows red.
            if ((dataModel.days ?: 0) <= (plusConfig.warningDaysThreshold ?: 0)) {
                dayRemaining?.setTextColor(ContextCompat.getColor(context, R.color.red_v6))
            } else {
                dayRemaining?.setTextColor(ContextCompat.getColor(context, R.color.plusColor))
            }
            // The reserved-days line is filled only for a non-zero count; a null or 0 value hides
            // it.
            if (dataModel.reservedDay != null && dataModel.reservedDay != 0) {
                val dayReservedStr = context.getString(R.string.dayReservedFormat)
                reservedDay?.text = PersianClass.farsiNumbers(
                    String.format(
                        dayReservedStr,
                        dataModel.reservedDay ?: 0
                    )
                )
            } else {
                reservedDay?.visibility = View.GONE
            }
        } else {
            // With no active subscription (or a null model), the configured expired title replaces
            // the day count and takes the theme's secondary text color.
            dayRemaining?.text = plusConfig.fidiplusExpiredTitle
            dayRemaining?.setTextColor(
                ContextCompat.getColor(
                    context,
                    AttributeHelper.get(context, android.R.attr.textColorSecondary)
                )
            )
            reservedDay?.visibility = View.GONE
        }
        // Without the action button, the reserved-days line is hidden as well, overriding whatever
        // the branches above decided.
        if (dataModel?.withActionButton == true) {
            actionButton?.visibility = View.VISIBLE
        } else {
            actionButton?.visibility = View.GONE
            reservedDay?.visibility = View.GONE
        }
        refreshButtonStyle()
        actionButton?.setSafeClickListener {
            onButtonClicked?.invoke()
        }
    }
}
