/*
 * Unwraps Hilt's fragment context wrapper to its base context; any other context, or null, is
 * returned unchanged.
 */
package com.fennodor.helpers

import android.content.Context
import dagger.hilt.android.internal.managers.ViewComponentManager

fun Context?.getBase(): Context? {
    return if (this is ViewComponentManager.FragmentContextWrapper) this.baseContext else this
}
