/*
 * Sleep-timer items with their length in minutes; Off and AtTheEnd both carry 0.
 */
package com.briteTec.sheets

import com.fennodor.superClasses.BaseEnumInterface

/**
 * Sleep-timer choices of the player: off, a number of minutes (Thirteen is the 30-minute item),
 * or stop at the end of the current track.
 */
enum class PlaybackSleepActionItem(val minutes: Int) : BaseEnumInterface {
    Off(0),
    Fifteen(15),
    Thirteen(30),
    FortyFive(45),
    Sixty(60),
    /**
     * It carries 0 like Off, so SleepUtils.getSleepTitle never maps a timer length back to this
     * item.
     */
    AtTheEnd(0)
}
