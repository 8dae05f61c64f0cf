/*
 * Converts between playback-speed item names, float speeds and list labels for the shared
 * MediaController audio player. getSpeed turns a name into a float. getSpeedPlayer and
 * getSpeedPlayerLabel read the player's current speed and turn it back into a name, or into a
 * label from PlaybackSpeedListCreator. Both readers first check isAllowToUseSpeed and that the
 * player is non-null. They fall back to the Zero item when a check fails, when the speed matches
 * none of the seven listed values, or when reading throws.
 */
package com.briteTec.utils

import android.os.Build
import com.briteTec.manager.MediaController
import com.briteTec.sheets.PlaybackSpeedActionItem
import com.briteTec.sheets.PlaybackSpeedListCreator

object SpeedUtils {

    /**
     * Matches each item's name by exact string equality; the OneFour name yields 1.4f, and the
     * Zero name or any unknown or empty string yields 1f.
     */
    fun getSpeed(speedSelected:String):Float
    {
        val speed =
                if (speedSelected == PlaybackSpeedActionItem.Half.name) {
                    0.5f
                } else if (speedSelected == PlaybackSpeedActionItem.Zero.name) {
                    1f
                } else if (speedSelected == PlaybackSpeedActionItem.OneTwo.name) {
                    1.2f
                } else if (speedSelected == PlaybackSpeedActionItem.OneFour.name) {
                    1.4f
                } else if (speedSelected == PlaybackSpeedActionItem.OneSix.name) {
                    1.6f
                } else if (speedSelected == PlaybackSpeedActionItem.OneEight.name) {
                    1.8f
                } else if (speedSelected == PlaybackSpeedActionItem.Two.name) {
                    2.0f
                } else {
                    1f
                }
        return speed
    }

    /**
     * True only when getSpeedPlayerLabel gives PlaybackSpeedListCreator.zero, which is also what
     * that method returns in every fallback case.
     */
    fun isSpeedDefault():Boolean{
        return (getSpeedPlayerLabel() == PlaybackSpeedListCreator.zero)
    }
    /**
     * Returns names that getSpeed maps back to the same floats, so a player at 1.4f gives the
     * OneFour name and then 1.4f again.
     */
    fun getSpeedPlayer(): String {
        if (isAllowToUseSpeed().not()) return PlaybackSpeedActionItem.Zero.name
        if (MediaController.getInstance().audioPlayer == null)
            return PlaybackSpeedActionItem.Zero.name
        try {


            val speedSelected =
                    MediaController.getInstance().audioPlayer?.playbackParameters?.speed

            // Uses exact float equality, so 1.25f matches no branch and the method returns the
            // Zero name after the try; a null speed falls through the same way.
            if (speedSelected == 0.5f) {
                return PlaybackSpeedActionItem.Half.name

            } else if (speedSelected == 1f) {
                return PlaybackSpeedActionItem.Zero.name

            } else if (speedSelected == 1.2f) {
                return PlaybackSpeedActionItem.OneTwo.name

            } else if (speedSelected == 1.4f) {
                return PlaybackSpeedActionItem.OneFour.name

            } else if (speedSelected == 1.6f) {
                return PlaybackSpeedActionItem.OneSix.name

            } else if (speedSelected == 1.8f) {
                return PlaybackSpeedActionItem.OneEight.name

            } else if (speedSelected == 2f) {
                return PlaybackSpeedActionItem.Two.name

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return PlaybackSpeedActionItem.Zero.name
    }


    /**
     * Starts from PlaybackSpeedListCreator.zero and replaces it only on an exact match of one of
     * the seven speeds, looked up through a fresh PlaybackSpeedListCreator on each call.
     */
    fun getSpeedPlayerLabel(): Int {
        var playerLabel = PlaybackSpeedListCreator.zero
        if (isAllowToUseSpeed()) {
            if (MediaController.getInstance().audioPlayer != null) {

                val listCreator = PlaybackSpeedListCreator()
                try {
                    val speedSelected =
                        MediaController.getInstance().audioPlayer?.playbackParameters?.speed

                    if (speedSelected == 0.5f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.Half)
                    } else if (speedSelected == 1f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.Zero)

                    } else if (speedSelected == 1.2f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.OneTwo)

                    } else if (speedSelected == 1.4f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.OneFour)

                    } else if (speedSelected == 1.6f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.OneSix)

                    } else if (speedSelected == 1.8f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.OneEight)

                    } else if (speedSelected == 2f) {
                        playerLabel = listCreator.getLabelByAction(PlaybackSpeedActionItem.Two)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return playerLabel
    }

    /**
     * Requires API 23 or later; below it, getSpeedPlayer returns the Zero name and
     * getSpeedPlayerLabel returns PlaybackSpeedListCreator.zero.
     */
    fun isAllowToUseSpeed(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }


}
