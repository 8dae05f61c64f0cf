/*
 * Stores the chosen HomeMode's enum name as a string preference under a fixed key; saveLastHome
 * simply delegates to saveHomePreference.
 */
package com.dorririx

import android.content.Context
import com.enums.HomeMode
import com.fennodor.helpers.PreferencesHelper

class HomeStateHandler {
    companion object {
        fun saveHomePreference(context: Context, mode: HomeMode) {
            PreferencesHelper.setStringPreferences(context, "fennodorLastHome", mode.name)
        }
        fun saveLastHome(context: Context, homeMode: HomeMode) {
            saveHomePreference(context, homeMode)
        }
    }

}
