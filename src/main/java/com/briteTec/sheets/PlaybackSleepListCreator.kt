/*
 * Builds the sleep-timer menu as a list of six items, each pairing a label string with a
 * PlaybackSleepActionItem, ordered from off through the timed choices to the at-end choice.
 */
package com.briteTec.sheets

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.soldaria.R
import java.util.ArrayList

class PlaybackSleepListCreator:ArrayList<ItemOverFlowModel>(){
    init {
        add(ItemOverFlowModel(R.string.sleepOff,PlaybackSleepActionItem.Off))
        add(ItemOverFlowModel(R.string.sleep15,PlaybackSleepActionItem.Fifteen))
        add(ItemOverFlowModel(R.string.sleep30,PlaybackSleepActionItem.Thirteen))
        add(ItemOverFlowModel(R.string.sleep45,PlaybackSleepActionItem.FortyFive))
        add(ItemOverFlowModel(R.string.sleep60,PlaybackSleepActionItem.Sixty))
        add(ItemOverFlowModel(R.string.sleepAtEnd,PlaybackSleepActionItem.AtTheEnd))
    }
}
