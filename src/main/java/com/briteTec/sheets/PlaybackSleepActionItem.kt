package com.briteTec.sheets

/**
 * Sleep-timer choices of the player: off, a number of minutes (Thirteen is the 30-minute item),
 * or stop at the end of the current track.
 */
enum class PlaybackSleepActionItem(val minutes: Int) {
    Off(0),
    Fifteen(15),
    Thirteen(30),
    FortyFive(45),
    Sixty(60),
    AtTheEnd(0)
}
