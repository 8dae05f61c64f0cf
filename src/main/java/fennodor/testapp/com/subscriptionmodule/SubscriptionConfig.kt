/*
 * Keeps the user's subscription state in shared preferences and derives a status from it. A
 * boolean flag and the current plan, stored as JSON, live in the "fennodor" store. A book password
 * lives in a separate "sub_mode_password" file. getUserStatus combines the flag and the plan, and
 * the userIs helpers each compare against one status. doIHaveCapacity reads the remaining content
 * from the stored plan.
 */
package fennodor.testapp.com.subscriptionmodule

import android.content.Context
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.UserInfoManager
import com.google.gson.Gson
import fennodor.testapp.com.subscriptionmodule.enums.UserSubStatus
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

object SubscriptionConfig {

    @JvmStatic
    fun isUserHasSub(context: Context): Boolean {
        return readHasSubscription(context)
    }

    @JvmStatic
    fun setHasSubscription(context: Context, isHas: Boolean) {
        PreferencesHelper.setBooleanToCustom(context, "fennodor", "SUB_HAS_KEY", isHas)

    }

    @JvmStatic
    fun getSubscriptionBookPassword(context: Context?, bookId: String):String? {
        // The password kept by setSubscriptionBookPassword, only for that book in subscription mode.
        val prefs = context?.getSharedPreferences("sub_mode_password", Context.MODE_PRIVATE) ?: return ""
        // Any other book, or subscription mode switched off, yields an empty string rather than
        // the stored password.
        return if (prefs.getBoolean("isSubMode", false) && prefs.getString("bookId", "") == bookId)
            prefs.getString("pass", "") else ""
    }

    fun readHasSubscription(context: Context): Boolean {

        return PreferencesHelper.getBooleanFromCustom(context, "fennodor", "SUB_HAS_KEY", false)
    }

    fun doIHaveCapacity(context: Context): Boolean {

        val currentPlan = getCurrentPlan(context)
        // With no stored plan, remaining content counts as 0, so there is no capacity.
        val remainContent = currentPlan?.remainContent ?: 0
        return remainContent > 0
    }

    fun getCurrentPlan(context: Context): SubPlanModel? {
        val plan =
            PreferencesHelper.getStrFromCustomWithDefault(context, "fennodor", "SUB_CURRENT_PLAN_KEY","")
        // An empty string marks "no plan"; setCurrentPlan writes one when given null.
        return if (plan.isEmpty())
            null
        else
            Gson().fromJson(plan, SubPlanModel::class.java)
    }

    fun getSubDescriptionUrl(context: Context?): String {
        // Appends the user's token as a query value to a fixed description page address.
        return "https://bookstore.example/subscription/about?token=" + UserInfoManager.getToken(context);
    }


    fun getUserStatus(context: Context): UserSubStatus {
        val hasSubScription = readHasSubscription(context)
        val currentPlan = getCurrentPlan(context)

        // No flag and no plan gives FirstTime, and both present gives HasIt. Any mix, such as a
        // true flag with no plan or a plan without the flag, counts as Expire.
        return if (!hasSubScription && currentPlan == null)
            UserSubStatus.FirstTime
        else if (hasSubScription && currentPlan != null)
            UserSubStatus.HasIt
        else
            UserSubStatus.Expire

    }

    fun setCurrentPlan(context: Context, subPlan: SubPlanModel?) {
        PreferencesHelper.setStrToCustom(
            context,
            "fennodor",
            "SUB_CURRENT_PLAN_KEY",
            if (subPlan == null) "" else Gson().toJson(subPlan)
        )
    }

    fun setSubscriptionBookPassword(context: Context,plus: Boolean,bookId: String?,pass :String?){
       // Stored in its own preferences file, apart from the "fennodor" store; apply writes
       // asynchronously, so a read right after may come from memory only.
       val prefs =  context.getSharedPreferences("sub_mode_password", Context.MODE_PRIVATE);
        val editor =prefs.edit();
        // The plus flag becomes isSubMode, which getSubscriptionBookPassword checks before it
        // returns the password.
        editor.putBoolean("isSubMode", plus);
        editor.putString("bookId",bookId);
        editor.putString("pass",pass);
        editor.apply();
    }

    /**
     * Each of these three checks calls getUserStatus anew, so every call rereads both preferences.
     */
    fun userIsExpire(context: Context): Boolean {
        return getUserStatus(context) == UserSubStatus.Expire
    }

    fun userIsFirstTime(context: Context): Boolean {
        return getUserStatus(context) == UserSubStatus.FirstTime
    }

    fun userIsInSub(context: Context): Boolean {
        return getUserStatus(context) == UserSubStatus.HasIt
    }

}
