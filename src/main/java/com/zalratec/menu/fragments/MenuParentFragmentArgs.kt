/*
 * Carries the menu's single navigation argument, tocList, into and out of a Bundle, using the same
 * "tocList" key both ways, so a round trip gives an equal object.
 */
package com.zalratec.menu.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class MenuParentFragmentArgs(
    val tocList: String = "\"\""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tocList", this.tocList)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MenuParentFragmentArgs {
            bundle.classLoader = MenuParentFragmentArgs::class.java.classLoader
            val __tocList : String?
            if (bundle.containsKey("tocList")) {
                __tocList = bundle.getString("tocList")
                if (__tocList == null) {
                    throw IllegalArgumentException("Argument \"tocList\" is marked as non-null but was passed a null value.")
                }
            } else {
                __tocList = "\"\""
            }
            return MenuParentFragmentArgs(__tocList)
        }
    }
}
