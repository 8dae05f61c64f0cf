/*
 * Converts a sleep item to a timer length in milliseconds, and maps a length back to an item by
 * searching every item with the same conversion.
 */
package com.briteTec.utils

import com.briteTec.sheets.PlaybackSleepActionItem

/**
 * Sleep-timer values: the timer length in milliseconds for a menu item, and back from a running
 * timer's length to the item's name (the sleep menu marks that item as the current one).
 */
object SleepUtils {

    @JvmStatic
    fun getSleepValue(action: PlaybackSleepActionItem): Int {
        // FortyFive gives 45 × 60 × 1000 = 2,700,000 ms; Off and AtTheEnd give 0.
        return action.minutes * 60 * 1000
    }

    /** The name of the item whose timer length is [sleepTimeMs]; null when no timer runs. */
    @JvmStatic
    fun getSleepTitle(sleepTimeMs: Int): String? {
        if (sleepTimeMs <= 0) return null
        return PlaybackSleepActionItem.values().firstOrNull {
            // minutes > 0 excludes Off and AtTheEnd, and a length that matches no item yields
            // null.
            it.minutes > 0 && getSleepValue(it) == sleepTimeMs
        }?.name
    }
}
