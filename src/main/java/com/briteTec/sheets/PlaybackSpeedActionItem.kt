/*
 * Speed-menu items, each carrying its playback rate as a multiplier, rising from 0.5 to 2.0 in
 * declaration order.
 */
package com.briteTec.sheets

import com.fennodor.superClasses.BaseEnumInterface

/**
 * Playback speeds offered by the player's speed menu; Zero is normal speed (1x).
 * The name is what AudioPreference keeps per book and SpeedUtils maps back to a speed.
 */
enum class PlaybackSpeedActionItem(val speed: Float) : BaseEnumInterface {
    Half(0.5f),
    Zero(1.0f),
    OneTwo(1.2f),
    OneFour(1.4f),
    OneSix(1.6f),
    OneEight(1.8f),
    Two(2.0f)
}
