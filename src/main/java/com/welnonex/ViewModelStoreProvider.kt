/*
 * Returns the activity's ViewModelStore on each invocation, read from the activity at call time.
 */
package com.welnonex

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) {
    operator fun invoke(): ViewModelStore = activity.viewModelStore
}
