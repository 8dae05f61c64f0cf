package fennodor.testapp.com.subscriptionmodule.models

/** What PlanDayRemainingView shows: days left, whether the user is in a plan, the button, reserved days. */
data class SubDayRemainingModel(
    val days: Int?,
    val isHasSub: Boolean,
    val withActionButton: Boolean,
    val reservedDay: Int?
)
