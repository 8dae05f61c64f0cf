/*
 * Builds the theme menu of system default, night and light entries, each pairing a string resource
 * with its NightThemeMode.
 */
package com.belvoNex.itemsCore

import android.os.Build

import com.fennodor.theme.NightThemeMode
import com.soldaria.R

class NightModeMenuCreator : ArrayList<ItemOverFlowModel>() {

    init {

        // Default is offered only on API 29 (Q) and newer, so the menu has three entries there and
        // two on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)

            add(
                ItemOverFlowModel(
                    title = R.string.nightDefault,
                    value = NightThemeMode.Default
                )
            )

        add(
            ItemOverFlowModel(
                title = R.string.nightMode,
                value = NightThemeMode.Night
            )
        )

        add(
            ItemOverFlowModel(
                title = R.string.lightMode,
                value = NightThemeMode.Light
            )
        )

    }
}
