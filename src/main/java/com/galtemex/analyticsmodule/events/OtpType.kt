/*
 * Six constants; names keep their exact underscores and case as declared.
 */
package com.galtemex.analyticsmodule.events

enum class OtpType {
    Timer_Expired,
    Wrong_Code,
    Phone_Edit,
    SMS_Retry,
    Success,
    Code_Expired
}
