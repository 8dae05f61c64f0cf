/*
 * Shows the wrapped item only when that item is visible and SubscriptionConfig.userIsInSub returns
 * true for the stored context; if getContext was never called, the item stays hidden.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

class HaveISubDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {


    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            var ctx=context
            if (ctx != null) {
                return SubscriptionConfig.userIsInSub(ctx)
            }
        }
        return false
    }

}
