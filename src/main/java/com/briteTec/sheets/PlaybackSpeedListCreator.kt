/*
 * Builds the playback-speed menu as a list of label and PlaybackSpeedActionItem pairs, ordered
 * from the slowest label to the fastest, and maps an action back to its label.
 */
package com.briteTec.sheets

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.soldaria.R
import java.util.ArrayList

class PlaybackSpeedListCreator:ArrayList<ItemOverFlowModel>(){
    companion object{
        /**
         * The speed1 label, used for the Zero item and as the fallback in getLabelByAction.
         */
        val zero = R.string.speed1
    }
    init {
        add(ItemOverFlowModel(R.string.speed0_5,PlaybackSpeedActionItem.Half))
        add(ItemOverFlowModel(PlaybackSpeedListCreator.zero,PlaybackSpeedActionItem.Zero))
        add(ItemOverFlowModel(R.string.speed1_2,PlaybackSpeedActionItem.OneTwo))
        add(ItemOverFlowModel(R.string.speed1_4,PlaybackSpeedActionItem.OneFour))
        add(ItemOverFlowModel(R.string.speed1_6,PlaybackSpeedActionItem.OneSix))
        add(ItemOverFlowModel(R.string.speed1_8,PlaybackSpeedActionItem.OneEight))
        add(ItemOverFlowModel(R.string.speed2,PlaybackSpeedActionItem.Two))
    }
    /**
     * Returns the label of the first item whose action matches; an action with no item in the list
     * gets the speed1 label.
     */
    fun getLabelByAction(action: PlaybackSpeedActionItem):Int{
        return find {
           it.action == action
        }?.titleMenu?: zero
    }
}
