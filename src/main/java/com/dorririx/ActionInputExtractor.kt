/*
 * Returns the value of the first input entry whose key matches, or null when the action is null or
 * no entry matches. Every input item is cast to InputModel.
 */
package com.dorririx

import com.fennodor.models.ActionHandleModel

object ActionInputExtractor {

    fun getInputItem(
        action: ActionHandleModel?,
        key: String
    ): String? {
        action?.apply {
            input.forEach { item ->
                if ((item as ActionHandleModel.InputModel).key == key) {
                    return item.value
                }
            }
        }
        return null
    }

}
