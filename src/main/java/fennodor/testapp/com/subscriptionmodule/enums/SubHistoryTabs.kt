/*
 * The declaration order sets the ordinals: Active 0, Reserved 1, Done 2.
 */
package fennodor.testapp.com.subscriptionmodule.enums

/** Tabs of the subscription history: active, reserved (future) and done (passed) plans. */
enum class SubHistoryTabs {
    Active, Reserved, Done
}
