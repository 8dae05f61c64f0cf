/*
 * Called once per preference change; key can be null, so check it before comparing.
 */
package com.fennodor.superClasses

import android.content.SharedPreferences

/** Told of every change in the main preferences file that BaseFragment watches. */
interface MainSharedPreferencesCallback {
    fun changePreferences(prefs: SharedPreferences, key: String?)
}
