/*
 * Picks an action's API address: its method when that is non-null and non-empty, otherwise the
 * given default.
 */
package com.dorririx

import com.fennodor.models.ActionHandleModel

object ApiAddressValidator {

    fun getAddress(action: ActionHandleModel?, defaultAddress: String): String {
        var realApiAddress = defaultAddress

        action?.apply {
            if (method != null && method!!.isNotEmpty()) {
                realApiAddress = method!!
            }
        }

        return realApiAddress
    }

}
