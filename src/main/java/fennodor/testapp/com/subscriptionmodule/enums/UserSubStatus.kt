/*
 * A plain enum with no fields; its ordinals follow the listed order.
 */
package fennodor.testapp.com.subscriptionmodule.enums

/** Where the user stands with the subscription (SubscriptionConfig.getUserStatus). */
enum class UserSubStatus {
    FirstTime, HasIt, Expire
}
